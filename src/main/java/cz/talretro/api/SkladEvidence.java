package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

/**
 * Evidence with two extra operations. Business failures surface as WSBusinessException.
 */
public interface SkladEvidence extends Evidence {

	/**
	 * Provede na vlastni ruku realizaci jednotlivych pozadavku ci polozek pozadavku
	 */
	void realizujPozadavky(RequestArgs args, Request request, UriInfo uri, boolean preprocet) throws WSBusinessException;

	/**
	 * Spocita skladovou kartu k urcitemu datu.
	 * 
	 * @param preservePriority Zda se při počítání mají však ponechat existující priority v „předcházejícím“ skladu dané karty.
	 */
	void prepocetSkladu(RequestArgs args, String datum, boolean preservePriority) throws WSBusinessException;

}
