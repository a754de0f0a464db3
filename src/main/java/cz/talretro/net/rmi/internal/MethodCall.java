package cz.talretro.net.rmi.internal;

import java.io.Serializable;

/**
 * Internal representation of a remote method call.
 * 
 */
public final class MethodCall implements Serializable {
	
	/**
	 * MINI-RMI over HTTP uses content type
	 * <code>application/talretro-rmi</code> to identify Talretro requests over
	 * HTTP.
	 */
	public static final String MINIRMI_CONTENT_TYPE = "application/talretro-rmi"; //$NON-NLS-1$
	
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -1875375951957295286L;

	/**
	 * Name of the method.
	 */
	public final String methodName;
	
	/**
	 * Parameters passed to the method.
	 */
	public final Object[] parameters;
	
	/**
	 * Class names of the parameters passed to the method.
	 */
	public final String[] paramClassNames;
	
	/**
	 * Constructs a method call entry with the given method name and parameters.
	 * 
	 * @param methodName name of the method
	 * @param parameters parameters
	 * @param paramClassNames classNames of parameters
	 */
	public MethodCall(final String methodName, final Object[] parameters, final String[] paramClassNames) {
		// The arrays are kept by reference, not copied; final fields do not freeze their contents,
		// so later changes by the caller change this call.
		this.methodName = methodName;
		// Serializing this call serializes every element of parameters, so each must be
		// Serializable or writing fails.
		this.parameters = parameters;
		this.paramClassNames = paramClassNames;
	}
}
