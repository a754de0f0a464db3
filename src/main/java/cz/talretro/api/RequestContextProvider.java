package cz.talretro.api;

/**
 * Provider instance of {@link RequestContext}
 */
public interface RequestContextProvider {
	/**
	 * Takes only the user context. The company context is read from the returned object.
	 */
	RequestContext getRequestContext(UserContext userContext);
}
