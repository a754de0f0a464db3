/*
 * Extends FakturaEvidence with a single zauctovatProdejky operation. It receives the options named
 * by the PARAM_ constants, a map keyed by receivable type, an execute flag and the response media
 * type, and returns a String.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

import javax.ws.rs.core.MediaType;

public interface ProdejkaEvidence extends FakturaEvidence
{
	String PARAM_DATUM = "datum";
	String PARAM_KASA = "kasa";
	String PARAM_POKLADNA = "pokladna";
	String PARAM_TYP_POK_DOKL = "typPokDokl";
	String PARAM_CIS_RADA = "cisRada";
	String PARAM_NULA_POKLADNA = "genPoklNulCastka";
	String PARAM_TYP_POHLEDAVKY = "typPohledavky";

	String zauctovatProdejky(boolean datum, String kasa, String pokladna, String typPokl, String cisRada, String nullPokl, Map<String, String> pohledavkyMap, boolean execute, RequestArgs requestArgs, MediaType mediaType) throws WSBusinessException;
}
