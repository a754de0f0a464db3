package cz.talretro.util;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * The request needs a paid feature that the licence does not hold (HTTP 402).
 */
public class PaymentRequiredException extends WebApplicationException {

	private static final long serialVersionUID = 1L;

	public PaymentRequiredException(String message) {
		super(message, Response.Status.PAYMENT_REQUIRED);
	}
}
