/*
 * An Evidence set up by initBL from a datum and a typPohybuK, named by PARAM_DATUM and
 * PARAM_TYP_POHYBU.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface StatDphEvidence extends Evidence {

	public static final String PARAM_DATUM = "datum";
	public static final String PARAM_TYP_POHYBU = "typPohybuK";
	
	public void initBL(String datum, String typPohybuK, RequestContext ctx) throws WSBusinessException;
}
