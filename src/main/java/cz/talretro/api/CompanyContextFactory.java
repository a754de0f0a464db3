/*
 * Declares the factory that builds a CompanyContext from a server configuration, an instance id,
 * database info and a schema. It also exposes resources, localized texts, locale bundle accessors,
 * the minimum password length, statistics (one call can throw JMException), change and hook
 * helpers, and two initialization methods.
 */
package cz.talretro.api;

import cz.talretro.api.changes.ChangesHelper;
import cz.talretro.api.changes.HooksHelper;
import cz.talretro.vo.DatabaseInfo;

import java.io.InputStream;
import java.util.Locale;

import javax.management.JMException;

public interface CompanyContextFactory {

	public void ensureModulesInitialized();

	public void ensurePersistenceKernelInitialized();

	public CompanyContext createCompanyContext(ServerConfiguration serverConfig, String instanceId, DatabaseInfo databaseInfo, String dbSchema);

	public InputStream getResource(String name);

	public int getPasswordMinimumSize();

	public String getText(String bundleName, String key, String defaultValue, Object... parameters);

	public BundleAccessor getBundleAccessor(Locale locale);

	public Object getStatistics() throws JMException;
	
	public ChangesHelper getChangesHelper();
	
	public HooksHelper getHooksHelper();

	String getC3P0Statistics();
}
