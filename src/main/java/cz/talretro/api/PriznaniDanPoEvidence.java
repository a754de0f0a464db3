/*
 * Virtual evidence whose priznani call turns type, kind, range and directory type into a
 * FileResult. The PARAM_ constants name those request parameters, including two range variants.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface PriznaniDanPoEvidence extends VirtualEvidence
{
	String PARAM_DRUH = "druh";
	String PARAM_TYP = "typ";
	String PARAM_ROZSAH = "rozsah";
	String PARAM_ROZSAH_ROZVAHA = "rozsahRozvaha";
	String PARAM_ROZSAH_VYSLEDOVKA = "rozsahVysledovka";

	FileResult priznani(String typ, String druh, String rozsah, String typAdresare, RequestContext ctx) throws WSBusinessException;
}
