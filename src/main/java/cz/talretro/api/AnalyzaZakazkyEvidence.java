/*
 * Contract for an order analysis evidence whose filter is set in parts: a posting date range, then
 * lists of centres, orders and activities, each through its own setter with the request context.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

/**
 * Rozhraní pro evidenci AnalýzaZakazky
 */
public interface AnalyzaZakazkyEvidence extends Evidence {

  /**
   * Each constant names the request parameter that feeds the matching setter.
   */
  public static final String PARAM_UCTOVANI_OD = "uctovaniOd";
  
  public static final String PARAM_UCTOVANI_DO = "uctovaniDo";
  
  public static final String PARAM_STREDISKO = "stredisko";
  
  public static final String PARAM_ZAKAZKA = "zakazka";
  
  public static final String PARAM_CINNOST = "cinnost";
  
  public void setFiltrDatumUctovani(String uctovaniOd, String uctovaniDo, RequestContext ctx) throws WSBusinessException;
  
  public void setStrediska(List<String> strediska, RequestContext ctx) throws WSBusinessException;
  
  public void setZakazky(List<String> zakazky, RequestContext ctx) throws WSBusinessException;
  
  public void setCinnosti(List<String> cinnosti, RequestContext ctx) throws WSBusinessException;
  
}
