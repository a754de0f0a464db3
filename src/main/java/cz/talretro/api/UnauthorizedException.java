package cz.talretro.api;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * The caller is not authorized for the request (HTTP 401).
 */
public class UnauthorizedException extends WebApplicationException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException() {
		super(Response.Status.UNAUTHORIZED);
	}

	public UnauthorizedException(String message) {
		super(message, Response.Status.UNAUTHORIZED);
	}
}
