package cz.talretro.net.rmi.internal;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Contains return value and possibly exception passed by a server to a client.
 * 
 */
public final class Response implements Serializable {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returned value.
	 */
	public final Object returnValue;
	
	/**
	 * Exception thrown by the remote interface implementation.
	 */
	public final RemoteException exception;
	
	/**
	 * No checks are made, so a response may carry both a value and an exception, or neither.
	 */
	public Response(final Object ret, final RemoteException exc) {
		this.returnValue = ret;
		this.exception = exc;
	}
}
