package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

/**
 * Rozhraní evidencí obsahujících sloupec saldoKdatu.
 */
public interface SaldoKdatuEvidence extends Evidence {
	
	/** Datum pro evidenci saldo. */
	public static final String PARAM_DATUM = "datum";
	
	/** Zda vypočítat saldo podle konkrétního modulu. */
	public static final String PARAM_MODUL = "modul";
	
	/** Zda vypočítat saldo podle evidence Účetní řádek nebo přímo podle dokladů. */
	public static final String PARAM_DLE_UCTO = "dleUcto";
	
	/** Inicializuje základny pro vypočet saldoKDatu */
	public void initBL(String datum, List<String> modul, Boolean dleUcto, RequestContext requestContext) throws WSBusinessException;
	
}
