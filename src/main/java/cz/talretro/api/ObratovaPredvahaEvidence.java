/*
 * Contract for setting ObratovaPredvaha inputs within a request context: ucetniObdobi, a span
 * given by koncovyMesicRok and pocetMesicu, and lists of strediska, meny and ucty with a filtrUcty
 * selector. The PARAM_ constants name the matching request parameters.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

public interface ObratovaPredvahaEvidence extends Evidence {

    public final static String PARAM_UCETNI_OBDOBI = "ucetniObdobi";
    public final static String PARAM_KONCOVY_MESIC_ROK = "koncovyMesicRok";
    public final static String PARAM_POCET_MESICU = "pocetMesicu";
    public final static String PARAM_STREDISKO = "stredisko";
    public final static String PARAM_MENA = "mena";
    public final static String PARAM_FILTR_UCTY = "filtrUcty";
    public final static String PARAM_UCET = "ucet";


    public void setUcetniObdobi(String ucetniObdobi, RequestContext context) throws WSBusinessException;

    /**
     * Both values arrive as strings, so parsing and checks for pocetMesicu are left to the
     * implementation and surface as WSBusinessException.
     */
    public void setObdobiObratu(String koncovyMesicRok, String pocetMesicu, RequestContext context) throws WSBusinessException;

    public void setStrediska(List<String> strediska, RequestContext context) throws WSBusinessException;

    public void setMeny(List<String> meny, RequestContext context) throws WSBusinessException;

    public void setUcty(String filtrUcty, List<String> ucty, RequestContext context) throws WSBusinessException;
}
