/*
 * String constants name the request parameters for module, calculation date and six ranges. The
 * three setters take those values together with a RequestContext, and each setter may throw
 * WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;
import java.util.Map;

public interface PoSplatnostiEvidence extends Evidence
{
	String PARAM_MODUL = "modul";
	String PARAM_DATUM_VYPOCTU = "datumVypoctu";
	String PARAM_ROZMEZI_1 = "rozmezi1";
	String PARAM_ROZMEZI_2 = "rozmezi2";
	String PARAM_ROZMEZI_3 = "rozmezi3";
	String PARAM_ROZMEZI_4 = "rozmezi4";
	String PARAM_ROZMEZI_5 = "rozmezi5";
	String PARAM_ROZMEZI_6 = "rozmezi6";

	void setRozmezi(Map<String, String> values, RequestContext context) throws WSBusinessException;

	void setModuly(List<String> values, RequestContext context) throws WSBusinessException;

	void setDatumVypoctu(String val, RequestContext context) throws WSBusinessException;
}
