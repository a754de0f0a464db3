/*
 * Common contract for the NeuhrazenePoSplatnosti evidences. It provides parameter names for rok,
 * mesic, ctvrtleti, idFaktury, idUhrady and koeficient, the two sub-paths, and setters that
 * receive period parts as strings within a request context. calculateDates works on that context
 * as well.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

public interface NeuhrazenePoSplatnostiAbstractEvidence extends Evidence {

    public static final String PARAM_ROK = "rok";
    public static final String PARAM_MESIC = "mesic";
    public static final String PARAM_CTVRTLETI = "ctvrtleti";
    public static final String PARAM_ID_FAKTURY = "idFaktury";
    public static final String PARAM_ID_UHRADY = "idUhrady";
    public static final String PARAM_KOEFICIENT = "koeficient";
    public static final String VRACENI_DPH_PATH = "/vraceni-dph";
    public static final String UPLATNENI_DPH_PATH = "/uplatneni-dph";

    public void calculateDates(RequestContext context) throws WSBusinessException;

    /**
     * Period parts arrive as raw strings, so parsing and range checks belong to implementations,
     * which report bad input through WSBusinessException.
     */
    public void setYear(String rok, RequestContext context) throws WSBusinessException;

    public void setMonth(String mesic, RequestContext context) throws WSBusinessException;

    public void setQuarter(String ctvrtleti, RequestContext context) throws WSBusinessException;

}
