/*
 * Virtual evidence contract for producing a book. The getters supply a default issue-date range, a
 * default bsp and the bsp choices. kniha builds a FileResult from the chosen dates, bsp and
 * locale.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public interface PoklOrBanKnihaEvidence extends VirtualEvidence
{
	Calendar getVychoziDatVystOd();

	Calendar getVychoziDatVystDo();

	String getVychoziBsp(RequestContext ctx);

	List<SimpleValue> getBsps(RequestContext ctx);
	
	FileResult kniha(Calendar datVystOd, Calendar datVystDo, String bsp, RequestContext ctx, Locale loc) throws WSBusinessException;
}
