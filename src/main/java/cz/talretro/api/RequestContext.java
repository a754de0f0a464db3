package cz.talretro.api;

/**
 * Talretro resource request context - provides contexts (e.g. user context, company context)
 */
public interface RequestContext {
	UserContext getUserContext();
	
	CompanyContext getCompanyContext();
	
	/**
	 * Declared without checked exceptions, so implementations cannot throw one from close.
	 */
	void close();
}
