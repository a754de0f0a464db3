/*
 * Message-only subtype of WSNotAuthorizedException, which reports its stack trace as not useful.
 */
package cz.talretro.service;

public class WSBlockedException extends WSNotAuthorizedException {

	private static final long serialVersionUID = 3774193418590965157L;

	public WSBlockedException(String message) {
		super(message);
	}
}
