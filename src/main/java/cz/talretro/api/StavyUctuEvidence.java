package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Evidence sluzici k prohlizeni stavu uctu.
 */
public interface StavyUctuEvidence extends Evidence {

	static final String PARAM_UCETNI_OBDOBI = "ucetniObdobi";
	
	/**
	 * English-named counterpart of PARAM_UCETNI_OBDOBI.
	 */
	static final String PARAM_UCETNI_OBDOBI_EN = "accountingPeriod";

	static final String PARAM_ID_UCETNI_OBDOBI = "idUcetniObdobi";
	
	/**
	 * English-named counterpart of PARAM_ID_UCETNI_OBDOBI. The id is passed as a String to
	 * setIdUcetniObdobi.
	 */
	static final String PARAM_ID_UCETNI_OBDOBI_EN = "idAccountingPeriod";

	/**
	 * PARAM_FILTR_UCTY and PARAM_UCET match the filtr and ucty arguments of setUcty.
	 */
	static final String PARAM_FILTR_UCTY = "filtrUcty";

	static final String PARAM_UCET = "ucet";
	
	static final String PARAM_DANOVE = "danoveUcty";

	/**
	 * The value mesicRok differs from the constant's name. It matches the mesicRok argument of
	 * setMesicVykazuHospodareni.
	 */
	static final String PARAM_MESIC = "mesicRok";
	
	/**
	 * These three names are singular, while setStrediska, setCinnosti and setMeny each take a
	 * list.
	 */
	static final String PARAM_STREDISKO = "stredisko";
	
	static final String PARAM_CINNOST = "cinnost";
	
	static final String PARAM_MENA = "mena";

	/***
	 * Metoda nastavi ucetni obdobi zadane jako String.
	 */
	public void setUcetniObdobi(String ucetniObdobi, UriInfo uriInfo, RequestContext ctx) throws WSBusinessException;

	/**
	 * Nastavi ucetni obdobi podle jeho identifikatoru.
	 * 
	 * @param idUcetniObdobi
	 * @param uriInfo
	 * @param ctx
	 * @throws WSBusinessException
	 */
	public void setIdUcetniObdobi(String idUcetniObdobi, UriInfo uriInfo, RequestContext ctx) throws WSBusinessException;

	/**
	 * Nastavi filtr uctu a seznam uctu.
	 *
	 * @param filtr
	 * @param ucty
	 * @throws WSBusinessException
	 */
	public void setUcty(String filtr, List<String> ucty, RequestContext ctx) throws WSBusinessException;

	/**
	 * Prepocet stavu uctu.
	 * 
	 * @param requestArgs
	 * @param ucet
	 * @param danove
	 * @throws WSBusinessException
	 */
	public void prepocetUctu(RequestArgs requestArgs, String ucet, boolean danove) throws WSBusinessException;

	/**
	 * true - danove ucty; false - nedanove ucty
	 * 
	 * @param danove
	 * @param ctx
	 * @throws WSBusinessException
	 */
	public void setUctyDanove(boolean danove, RequestContext ctx) throws WSBusinessException;

	/**
	 * Takes the month as a String in whatever mesicRok form the implementation parses.
	 */
	public void setMesicVykazuHospodareni(String mesicRok, RequestContext ctx) throws WSBusinessException;

	public void setStrediska(List<String> strediska, RequestContext ctx) throws WSBusinessException;

	public void setCinnosti(List<String> cinnosti, RequestContext ctx) throws WSBusinessException;

	public void setMeny(List<String> meny, RequestContext ctx) throws WSBusinessException;

}
