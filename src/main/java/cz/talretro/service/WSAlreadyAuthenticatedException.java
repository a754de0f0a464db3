/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package cz.talretro.service;

public class WSAlreadyAuthenticatedException extends Exception {

	private static final long serialVersionUID = -7944814515411490303L;

}
