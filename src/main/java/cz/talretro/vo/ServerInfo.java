/*
 * Snapshot of server state taken at construction: version strings, initialization and cloud flags,
 * schema and warranty flags, plus the Java version, current time and installer version read while
 * the constructor runs. All fields are final and there are no setters. Database versions are kept
 * as coded strings, and the deprecated int fields are always -1, serving only as fallback text
 * when a coded version is null.
 */
package cz.talretro.vo;

import cz.talretro.system.InstallerInfo;
import cz.talretro.util.WSUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Predavane informace o systemu
 */
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1520664838443205485L;

    private final boolean isInitialized;
    private final String serverVersion;
    private final String dbServerVersion;
    private final String pgsqlVersion;
    private final String javaVersion;
    private final boolean isCloud;

    @Deprecated
    private final int dbCsVersion;
    @Deprecated
    private final int databaseVersion;

    private final String dbCsCodedVersion;
    private final String databaseCodedVersion;

    private final boolean warrantyToExpired;
    private final boolean isOldDatabaseSchema;
    private final Calendar serverTime;
    private final String internalInstallerVersion;

	public ServerInfo(final boolean isInitialized, final String serverVersion, final boolean isCloud) {
		// Short form without database details: database versions "0", server and PostgreSQL
		// versions null, warranty and schema flags false.
		this(isInitialized, serverVersion, null, null, "0", "0", false, false, isCloud);
	}

	/**
	 * The dbCsVersion and databaseVersion parameters are strings and go into the coded fields, not
	 * the deprecated int fields.
	 */
	public ServerInfo(final boolean isInitialized, final String serverVersion, final String dbServerVersion, final String pgsqlVersion, final String dbCsVersion, final String databaseVersion, final boolean warrantyToExpired, final boolean isOldDatabaseSchema, final boolean isCloud) {
		this.isInitialized = isInitialized;
		this.serverVersion = serverVersion;
        this.dbCsVersion = -1;
        this.databaseVersion = -1;
        this.dbCsCodedVersion = dbCsVersion;
        this.databaseCodedVersion = databaseVersion;
        this.dbServerVersion = dbServerVersion;
        this.pgsqlVersion = pgsqlVersion;
        // Java version, time and installer version come from the running server at this moment,
        // not from parameters.
        this.javaVersion = WSUtils.getJavaVersion();
		this.warrantyToExpired = warrantyToExpired;
		this.isOldDatabaseSchema = isOldDatabaseSchema;
		this.serverTime = Calendar.getInstance();
		this.isCloud = isCloud;
		// Stored as text and parsed again in getInternalInstallerVersion; InstallerInfo must
		// return a non-null version here.
		this.internalInstallerVersion = InstallerInfo.getInternalInstallerVersion().toString();
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public String getServerVersion() {
		return serverVersion;
	}

    /** Kodovana verze, pokud neni zadana, tak ciselna verze */
    public String getDbCsVersion() {
        // Example: coded "1.2" is returned as is; a null coded version gives "-1".
        return dbCsCodedVersion != null ? dbCsCodedVersion : String.valueOf(dbCsVersion);
    }

    public String getDatabaseVersion() {
        return databaseCodedVersion != null ? databaseCodedVersion : String.valueOf(databaseVersion);
    }

    public String getDbServerVersion() {
        return dbServerVersion;
    }

    public String getPgsqlVersion() {
        return pgsqlVersion;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public boolean isWarrantyToExpired() { return warrantyToExpired; }

	public boolean isOldDatabaseSchema() {
		return isOldDatabaseSchema;
	}

	public Calendar getServerTime() {
		return this.serverTime;
	}

	public boolean isCloud() {
		return isCloud;
	}

    public InstallerInfo.Version getInternalInstallerVersion() {
        // When parsing yields no version, Version.DEFAULT is returned instead of an error.
        return InstallerInfo.Version.parse(internalInstallerVersion)
                .orElse(InstallerInfo.Version.DEFAULT);
    }
}
