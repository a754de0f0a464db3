package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

/**
 * Same prepocetSkladu contract as SkladEvidence, but it also receives UriInfo and Request.
 */
public interface SkladKartaEvidence extends Evidence {

	/**
	 * Spocita skladovou kartu k urcitemu datu.
	 * 
	 * @param preservePriority Zda se při počítání mají však ponechat existující priority v „předcházejícím“ skladu dané karty.
	 */
	void prepocetSkladu(RequestArgs args, String datum, UriInfo uri, Request request, boolean preservePriority) throws WSBusinessException;

}
