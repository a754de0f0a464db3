/*
 * Serializable value that pairs a facade name with an interface name. The constructor sets both
 * once, and the two getters read them back.
 */
package cz.talretro.net.rmi.internal;

import java.io.Serializable;

public class RemoteStubWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Facade name.
	 */
	protected final String facadeName;
	/**
	 * Name of the interface this wrapper stands for.
	 */
	protected final String clazz;
	
	public RemoteStubWrapper(String facadeName, String clazz) {
		this.facadeName = facadeName;
		this.clazz = clazz;
	}
	
	public String getFacadeName() { return facadeName; }

	public String getClazz() { return clazz; }
}
