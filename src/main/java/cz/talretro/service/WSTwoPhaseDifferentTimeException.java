/*
 * Not-authorized exception with no message or fields; the type alone identifies the case.
 */
package cz.talretro.service;

public class WSTwoPhaseDifferentTimeException extends WSNotAuthorizedException {
	public WSTwoPhaseDifferentTimeException() {

	}

}
