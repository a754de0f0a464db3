/*
 * Contract for a purchase or sale analysis evidence. init takes the period, grouping, centres,
 * partner, price list and option flags, and the getDefault methods supply starting values for the
 * date range and flags. The string constants name those same request parameters.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;

public interface AnalyzaNakupuProdejeEvidence extends Evidence {

	/**
	 * Each constant names the request parameter for the matching init argument, such as datumOd
	 * for the start of the period.
	 */
	public static final String ANALYZOVAT = "analyzovat";
	
	public static final String CLENIT = "clenit";
	
	public static final String DATUM_OD = "datumOd";
	
	public static final String DATUM_DO = "datumDo";
	
	/**
	 * The parameter name is plural, but init takes it as the single flag datumUcetne.
	 */
	public static final String DATUMY_UCETNE = "datumyUcetne";
	
	public static final String STREDISKO = "stredisko";
	
	public static final String NEKATALOGOVE_POLOZKY = "nekatalogovePolozky";
	
	public static final String NEUCETNI_DOKLADY = "neucetniDoklady";
	
	public static final String MESICNI_SUMACE = "mesicniSumace";
	
	public static final String FIRMA = "firma";
	
	public static final String CENIK = "cenik";
	
  /**
   * The flags follow the names above, and strediskaList gives the centres as a list rather than
   * one value.
   */
  public void init(String analyzovat, String clenit, Calendar datumOd,
          Calendar datumDo, boolean datumUcetne, List<String> strediskaList, String firma, String cenik, boolean nekatalogovePolozky,
          boolean neucetniDoklady, boolean mesicniSumace, cz.talretro.api.RequestContext rctx) throws WSBusinessException;

  public Calendar getDefaultDatumOd();

  public Calendar getDefaultDatumDo();

  public boolean getDefaultDatumyUcetne();

  public boolean getDefaultNekatalogovePolozky();

  public boolean getDefaultNeucetniDoklady();

  public boolean getDefaultMesicniSumace();
	
	public enum TypAnalyzy {
		/**
		 * Two kinds of analysis; jeProdej is true only for PRODEJ.
		 */
		NAKUP, PRODEJ;

		public boolean jeProdej() {
			return this == PRODEJ;
		}
	}
	
}
