/*
 * Builds a cloud settings object with final fields from two Properties sources and validates it.
 * create() looks up each key first in the cloud properties and, if it is absent there, in the
 * server properties under a "cloud." prefix. It then hands the raw strings to the constructor,
 * which rejects missing CouchDB connection data, turns blank optional values into null, parses the
 * numbers and booleans, and splits the migration host and port lists on whitespace. The one rule
 * across fields is that data migration needs a hardcoded instance; a null hardcoded instance means
 * multi-instance mode. toString leaves out the password.
 */
package cz.talretro.api;

import java.util.Properties;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class CloudConfig {

	private static final String COUCHDB_HOST_KEY = "couchdb.host";

	private static final String COUCHDB_PORT_KEY = "couchdb.port";

	private static final String COUCHDB_SSL_KEY = "couchdb.ssl";

	private static final String COUCHDB_USERNAME_KEY = "couchdb.username";

	private static final String COUCHDB_PASSWORD_KEY = "couchdb.password";

	private static final String COUCHDB_CENTRAL_SERVER_DB_KEY = "couchdb.centralServerDatabase";

	private static final String INSTANCE_HARDCODED_KEY = "instance.hardcoded";

	private static final String MIGRATE_DATA_KEY = "migrateData";

	private static final String MIGRATE_DATA_HOSTS_KEY = "migrateData.hosts";

	private static final String MIGRATE_DATA_PORTS_KEY = "migrateData.ports";

	private static final String MIGRATE_DATA_AUTH_CLASS_KEY = "migrateData.authClass";

	private static final String MIGRATE_DATA_DB_SERVER_POOL_KEY = "migrateData.dbServerPool";

	private static final String MIGRATE_DATA_APP_SERVER_POOL_KEY = "migrateData.appServerPool";

	/**
	 * Read only from the cloud properties, with no server-properties fallback, and defaults to
	 * true when the key is absent.
	 */
	private static final String AUTH_SESSION_SYNC_PROACTIVE = "authSessionSync.proactive";

	private final String couchdbHost;

	private final int couchdbPort;

	private final boolean couchdbUseSsl;

	private final String couchdbUsername;

	private final String couchdbPassword;

	private final String couchdbCentralServerDatabase;

	private final String hardcodedInstance;

	private final boolean migrateData;

	/**
	 * Whitespace-separated tokens of the hosts setting, or null when it is unset or blank; nothing
	 * here checks that this array and migrateDataPorts have the same length.
	 */
	private final String[] migrateDataHosts;

	/**
	 * Kept as strings; unlike couchdbPort, these values are neither parsed nor checked as numbers.
	 */
	private final String[] migrateDataPorts;

	private final String migrateDataAuthClass;

	private final String migrateDataDbServerPool;

	private final String migrateDataAppServerPool;

	private final boolean proactiveAuthSessionSync;

	/**
	 * A key present in cloudProps wins even when its value is empty; only a missing key falls
	 * back. For example, if "couchdb.host" is unset in cloudProps, "cloud.couchdb.host" is read
	 * from serverProps. Returns null when neither source has the key.
	 */
	private static String prop(String key, Properties cloudProps, Properties serverProps) {
		return cloudProps.getProperty(key) == null ? serverProps.getProperty("cloud." + key) : cloudProps.getProperty(key);
	}

	/**
	 * Vrátí {@code null}, pokud je cloud v konfiguraci vypnutý.
	 */
	public static CloudConfig create(Properties cloudProps, Properties serverProps) {
		// The key can also come from the server properties as "cloud.disabled".
		// Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
		// different value keeps the cloud enabled.
		String disabled = prop("disabled", cloudProps, serverProps);
		if (Boolean.parseBoolean(disabled))
			return null;
		// Any validation failure in the constructor reaches the caller as
		// IllegalArgumentException; a null return only ever means the cloud is disabled.
		return new CloudConfig(
				prop(COUCHDB_HOST_KEY, cloudProps, serverProps),
				prop(COUCHDB_PORT_KEY, cloudProps, serverProps),
				prop(COUCHDB_SSL_KEY, cloudProps, serverProps),
				prop(COUCHDB_USERNAME_KEY, cloudProps, serverProps),
				prop(COUCHDB_PASSWORD_KEY, cloudProps, serverProps),
				prop(COUCHDB_CENTRAL_SERVER_DB_KEY, cloudProps, serverProps),
				prop(INSTANCE_HARDCODED_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_HOSTS_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_PORTS_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_AUTH_CLASS_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_DB_SERVER_POOL_KEY, cloudProps, serverProps),
				prop(MIGRATE_DATA_APP_SERVER_POOL_KEY, cloudProps, serverProps),
				cloudProps.getProperty(AUTH_SESSION_SYNC_PROACTIVE, Boolean.TRUE.toString())
		);
	}

	/**
	 * Konstruktor konfigurace cloudu.
	 * 
	 * @param couchdbHost host couchdb serveru
	 * @param couchdbPort port couchdb serveru
	 * @param useSsl použít ssl komunikaci na couchdb?
	 * @param couchdbUsername jméno couchdb uživatele
	 * @param couchdbPassword heslo couchdb uživatele
	 * @param couchdbCentralServerDatabase název centrální couchdb databáze
	 * @param hardcodedInstance název instance používané v režimu single instance, v režimu multi instance musí být {@code null}
	 * @param migrateData migrace dat na couchdb, true nebo false
	 * @param migrateDataHosts seznam hostů pro migraci oddělených mezerou
	 * @param migrateDataPorts porty odpovídající hostům pro migraci oddělené mezerou
	 * @param migrateDataAuthClass jméno autentizační třídy pro migraci
	 * @param migrateDataDbServerPool pool db serverů pro migraci
	 * @param migrateDataAppServerPool pool app serverů pro migraci
	 * @param proactiveAuthSessionSync proaktivní synchronizace auth session, true nebo false
	 */
	public CloudConfig(
			String couchdbHost,
			String couchdbPort,
			String useSsl,
			String couchdbUsername,
			String couchdbPassword,
			String couchdbCentralServerDatabase,
			String hardcodedInstance,
			String migrateData,
			String migrateDataHosts,
			String migrateDataPorts,
			String migrateDataAuthClass,
			String migrateDataDbServerPool,
			String migrateDataAppServerPool,
			String proactiveAuthSessionSync) {
		// Required values are all checked before any field is assigned. An empty string counts as
		// missing, but a whitespace-only host, username, password or database name passes.
		if (couchdbHost == null || couchdbHost.isEmpty())
			throw new IllegalArgumentException("CouchDB host must be set");
		if (couchdbPort == null || couchdbPort.isEmpty())
			throw new IllegalArgumentException("CouchDB port must be set");
		// Parsed here only to validate; the value is parsed again at assignment. Integer.parseInt
		// accepts a sign and any int, so "-1" or "99999" pass this check.
		try {
			Integer.parseInt(couchdbPort);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("CouchDB port must be a number");
		}
		if (couchdbUsername == null || couchdbUsername.isEmpty())
			throw new IllegalArgumentException("CouchDB username must be set");
		if (couchdbPassword == null || couchdbPassword.isEmpty())
			throw new IllegalArgumentException("CouchDB password must be set");
		if (couchdbCentralServerDatabase == null || couchdbCentralServerDatabase.isEmpty())
			throw new IllegalArgumentException("CouchDB central server database name must be set");
		// Optional values that are blank after trimming become null, so the later checks and
		// getters treat unset and blank the same; a hardcodedInstance of "  " gives multi-instance
		// mode. A non-blank hardcodedInstance is stored untrimmed, unlike the migration strings.
		if (hardcodedInstance != null && hardcodedInstance.trim().isEmpty())
			hardcodedInstance = null;
		if (migrateDataHosts != null && migrateDataHosts.trim().isEmpty())
			migrateDataHosts = null;
		if (migrateDataPorts != null && migrateDataPorts.trim().isEmpty())
			migrateDataPorts = null;
		if (migrateDataAuthClass != null && migrateDataAuthClass.trim().isEmpty())
			migrateDataAuthClass = null;
		if (migrateDataDbServerPool != null && migrateDataDbServerPool.trim().isEmpty())
			migrateDataDbServerPool = null;
		if (migrateDataAppServerPool != null && migrateDataAppServerPool.trim().isEmpty())
			migrateDataAppServerPool = null;
		this.couchdbHost = couchdbHost;
		// A null useSsl, or any value other than "true" in some letter case, gives false.
		this.couchdbUseSsl = Boolean.parseBoolean(useSsl);
		this.couchdbPort = Integer.parseInt(couchdbPort);
		this.couchdbUsername = couchdbUsername;
		this.couchdbPassword = couchdbPassword;
		this.couchdbCentralServerDatabase = couchdbCentralServerDatabase;
		this.hardcodedInstance = hardcodedInstance;
		this.migrateData = Boolean.parseBoolean(migrateData);
		// Trimming first keeps leading whitespace from producing an empty first token: " a  b "
		// gives ["a", "b"], while splitting " a  b" untrimmed would give ["", "a", "b"].
		this.migrateDataHosts = migrateDataHosts != null ? migrateDataHosts.trim().split("\\s+") : null;
		this.migrateDataPorts = migrateDataPorts != null ? migrateDataPorts.trim().split("\\s+") : null;
		this.migrateDataAuthClass = migrateDataAuthClass != null ? migrateDataAuthClass.trim() : null;
		this.migrateDataDbServerPool = migrateDataDbServerPool != null ? migrateDataDbServerPool.trim() : null;
		this.migrateDataAppServerPool = migrateDataAppServerPool != null ? migrateDataAppServerPool.trim() : null;
		// Runs after the blank-to-null step, so migrateData=true with a blank instance name also
		// fails; migration is allowed only in single-instance mode.
		if (this.migrateData && this.hardcodedInstance == null)
			throw new IllegalArgumentException("Can only migrate data from PgSQL to CouchDB when hardcoded instance name is set");
		this.proactiveAuthSessionSync = Boolean.parseBoolean(proactiveAuthSessionSync);
	}

	public String getCouchdbHost() {
		return this.couchdbHost;
	}

	public int getCouchdbPort() {
		return this.couchdbPort;
	}

	public String getCouchdbUsername() {
		return this.couchdbUsername;
	}

	public String getCouchdbPassword() {
		return this.couchdbPassword;
	}

	public String getCouchdbCentralServerDatabase() {
		return this.couchdbCentralServerDatabase;
	}

	public String getHardcodedInstance() {
		return this.hardcodedInstance;
	}

	public boolean isMigrateData() {
		return migrateData;
	}

	public String[] getMigrateDataHosts() {
		return migrateDataHosts;
	}

	public String[] getMigrateDataPorts() {
		return migrateDataPorts;
	}

	public String getMigrateDataAuthClass() {
		return migrateDataAuthClass;
	}

	public String getMigrateDataDbServerPool() {
		return migrateDataDbServerPool;
	}

	public String getMigrateDataAppServerPool() {
		return migrateDataAppServerPool;
	}

	public boolean isCouchdbUseSsl() {
		return this.couchdbUseSsl;
	}

	/**
	 * True whenever no hardcoded instance is set, including when the configured value was blank.
	 */
	public boolean isMultiInstance() {
		return this.hardcodedInstance == null;
	}

	public boolean isProactiveAuthSessionSync() {
		return this.proactiveAuthSessionSync;
	}

	@Override
	public String toString() {
		// Reflection prints every field, arrays included, except couchdbPassword, so the password
		// never appears in this text.
		return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).setExcludeFieldNames(new String[] { "couchdbPassword" }).build();
	}
}
