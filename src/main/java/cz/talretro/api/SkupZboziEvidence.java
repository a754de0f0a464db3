/*
 * Declares one operation, spoctiCeny, which takes the code kodZbozi, the request arguments and the
 * JAX-RS request and URI information, and may throw WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

public interface SkupZboziEvidence extends Evidence {

	/**
	 * Prepocita zadanou skupinu zbozi
	 */
	void spoctiCeny(String kodZbozi, RequestArgs args, Request request, UriInfo uri) throws WSBusinessException;

}
