/*
 * Pairs a request context with a URL suffix for a resource call. The one-argument constructor sets
 * the suffix to "", so callers get an empty suffix, not null. toString prints both fields by
 * reflection.
 */
package cz.talretro.api;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * Represents web resource request arguments.
 */
public class RequestArgs {
	private final RequestContext requestContext;
	private final String urlSuffix;

	public RequestArgs(RequestContext requestContext) {
		this.requestContext = requestContext;
		this.urlSuffix = "";
	}

	public RequestArgs(RequestContext requestContext, String urlSuffix) {
		this.requestContext = requestContext;
		this.urlSuffix = urlSuffix;
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}
	
	public String getUrlSuffix() {
		return urlSuffix;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
