package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

/**
 * Rozhraní evidencí obsahujících sloupec saldo.
 */
public interface SaldoEvidence extends Evidence {

	/** Stav úhrady nastavený přes init. */
	public static final String PARAM_STAV_UHRADY = "stavUhrady";
	/** Uhrazené doklady. */
	public static final String PARAM_STAV_UHRADY_UHRAZENO = "uhrazeno";
	/** Neuhrazené doklady. */
	public static final String PARAM_STAV_UHRADY_NEUHRAZENO = "neuhrazeno";
	/**
	 * These are the parameter names that go with the filtrUctyIdCsv and filtrProtiuctyIdCsv
	 * arguments of initBL.
	 */
	public static final String PARAM_FILTR_UCTY = "filtrUcty";
	public static final String PARAM_FILTR_PROTIUCTY = "filtrProtiucty";

	/**
	 * Inicializuje základny pro vypočet salda.
	 */
	public void initBL(String stavUhrady, String filtrUctyIdCsv, String filtrProtiuctyIdCsv, RequestContext requestContext)
			throws WSBusinessException;
}
