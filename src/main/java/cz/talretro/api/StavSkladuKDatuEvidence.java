/*
 * An Evidence giving a default Calendar through getVychoziDatum and set up by init with a datum
 * and typPohybu.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;

public interface StavSkladuKDatuEvidence extends Evidence {
	
	public Calendar getVychoziDatum();

	public void init(Calendar datum, String typPohybu, RequestContext ctx) throws WSBusinessException;

}
