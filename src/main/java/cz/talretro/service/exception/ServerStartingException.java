/*
 * RemoteException subtype with only the default constructor, so it carries no message or cause.
 */
package cz.talretro.service.exception;

import java.rmi.RemoteException;

public class ServerStartingException extends RemoteException {
	private static final long serialVersionUID = -2902713698634870830L;
}
