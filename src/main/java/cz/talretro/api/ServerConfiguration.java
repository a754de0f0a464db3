/*
 * Holds the server's settings as a mutable bean. Public String constants name the configuration
 * keys, and private fields with defaults hold the values, read and written through plain getters
 * and setters. The defaults cover the database endpoint and credentials, JDBC timeouts and pool
 * size, Jetty worker and connector limits, and a serialization filter pattern, while several
 * fields stay null until they are set. The dbStats connection fields copy the main database
 * defaults when the object is built and afterwards change only through their own setters. The
 * checks isCloudConfig, isMultiInstance and isDbStatsConfigured are worked out from the current
 * fields each time they are called, and the class does no synchronization of its own.
 */
package cz.talretro.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ServerConfiguration {

    /**
     * Configuration key names. No method in this class looks any of them up, so adding a key here
     * does not by itself bind it to a field or setter.
     */
    public static final String HOST = "host";

    public static final String PORT = "port";

    public static final String USER = "user";

    public static final String PASSWORD = "password";

    public static final String LOCALE = "locale";

    public static final String SEND_ERRORS = "sendErrors";

    public static final String START_KERNEL = "startKernel";

    public static final String ENABLE_HOOKS = "enableHooks";

    public static final String HOOKS_PROCESSOR = "hooksProcessor";

    public static final String AUTH_CLASS = "authClass";

    public static final String AUTH_TYPE = "authType";

    public static final String DEVELOPER_DIRECTORY = "developerDirectory";

    public static final String AUTO_UPGRADE = "autoUpgrade";

    public static final String CLUSTER = "cluster";

    public static final String USERNAME = "username";

    public static final String PRECREATE_COUNT = "precreateCount";

    /**
     * The key text is defaultPort and the constant holds no port number; the default port value
     * itself is DEFAULT_SERVER_PORT.
     */
    public static final String DEFAULT_PORT = "defaultPort";

    /**
     * Dotted keys group related settings under a shared prefix such as smtp., jdbc., jetty. or
     * jettyWorker.
     */
    public static final String SMTP_HOST = "smtp.host";

    public static final String SMTP_PORT = "smtp.port";

    public static final String SMTP_DEFAULT_FROM = "smtp.defaultFrom";

    public static final String SMTP_START_TLS_ENABLED = "smtp.startTlsEnabled";

    public static final String SMTP_ENCRYPTION = "smtp.encryption";

    public static final String SMTP_AUTH_USER = "smtp.auth.user";

    public static final String SMTP_AUTH_PASSWORD = "smtp.auth.password";

    public static final String DB_POOL_THREADS = "dbPool.threads";

    public static final String JDBC_CONNECT_TIMEOUT = "jdbc.connectTimeout";

    public static final String JDBC_LOGIN_TIMEOUT = "jdbc.loginTimeout";

    public static final String JDBC_POOL_TIMEOUT = "jdbc.poolTimeout";

    public static final String JDBC_POOL_MAX_SIZE = "jdbc.poolMaxSize";

    public static final String JDBC_ERROR_ON_DEPLETED_POOL = "jdbc.errorOnDepletedPool";

    public static final String JETTY_WORKER_MIN_THREADS = "jettyWorker.minThreads";

    public static final String JETTY_WORKER_MAX_THREADS = "jettyWorker.maxThreads";

    public static final String JETTY_WORKER_MAX_IDLE_TIME = "jettyWorker.maxIdleTime";

    public static final String JETTY_WORKER_MAX_QUEUED = "jettyWorker.maxQueued";

    public static final String JETTY_SO_TIMEOUT = "jetty.soTimeout";

    public static final String JETTY_LOW_RESOURCE_SO_TIMEOUT = "jetty.lowResourceSoTimeout";

    public static final String JETTY_ACCEPTORS = "jetty.acceptors";

    public static final String JETTY_SELECTORS = "jetty.selectors";

    /**
     * The key text is serialFilter, not the constant's name; the value it configures is held in
     * serializationFilterPattern.
     */
    public static final String SERIALIZATION_FILTER_PATTERN = "serialFilter";

    /**
     * Without setDbHost, the database is expected on the loopback address of the same machine.
     */
    private static final String DEFAULT_DB_HOST = "127.0.0.1";

    /**
     * The server port default is public and the database port default is private, so other classes
     * can only see 5435 through getDbPort.
     */
    public static final Integer DEFAULT_SERVER_PORT = 5434;

    private static final Integer DEFAULT_DB_PORT = 5435;

    /**
     * JDBC defaults, copied into the matching fields when the object is built; the class attaches
     * no unit to these numbers.
     */
    public static final Integer DEFAULT_JDBC_CONNECT_TIMEOUT = 10;

    public static final Integer DEFAULT_JDBC_LOGIN_TIMEOUT = 15;

    public static final Integer DEFAULT_JDBC_POOL_TIMEOUT = 10;

    public static final Integer DEFAULT_JDBC_POOL_MAX_SIZE = 100;

    /**
     * A semicolon-separated list of package and class patterns, returned by getSerialFilterPattern
     * unless setSerializationFilterPattern replaces it.
     */
    private static final String DEFAULT_SERIALIZATION_FILTER_PATTERN =
            "cz.talretro.**;java.lang.*;java.util.*;sun.util.calendar.*;net.sf.jasperreports.**;java.awt.Color;java.sql.Date;java.sql.Time;java.sql.Timestamp;javax.management.ObjectName;!*";

    /**
     * Keys for a second database connection, whose values live in the dbStats fields further down.
     */
    public static final String DB_STATS_HOST = "dbStats.host";

    public static final String DB_STATS_PORT = "dbStats.port";

    public static final String DB_STATS_USER = "dbStats.user";

    public static final String DB_STATS_PASSWORD = "dbStats.password";

    public static final String FLEXI_LICENSES_API_URL = "flexiLicensesApi.url";

    private String dbUser = "dba";

    /**
     * This default value is also copied into dbStatsPassword when the object is built.
     */
    private String dbPassword = "CHANGE_ME";

    private Integer dbPort = DEFAULT_DB_PORT;

    private String dbHost = DEFAULT_DB_HOST;

    /**
     * Stays null until setDbLocale is called, so callers of getDbLocale must handle null.
     */
    private String dbLocale = null;

    private Boolean daemonize = false;

    private String authClass = null;

    private String authnType = null;

    private Boolean startKernel = false;

    private Boolean enableHooks = false;

    private Boolean hooksProcessor = false;

    private Boolean autoUpgrade = false;

    private Boolean internal = false;

    private Integer defaultPort = DEFAULT_SERVER_PORT;

    /**
     * Null means the value was never set; unlike the JDBC fields, it has no default.
     */
    private Integer dbPoolThreads = null;

    private Integer jdbcConnectTimeout = DEFAULT_JDBC_CONNECT_TIMEOUT;

    private Integer jdbcLoginTimeout = DEFAULT_JDBC_LOGIN_TIMEOUT;

    private Integer jdbcPoolTimeout = DEFAULT_JDBC_POOL_TIMEOUT;

    private Integer jdbcPoolMaxSize = DEFAULT_JDBC_POOL_MAX_SIZE;

    /**
     * The Boolean fields are boxed, so a setter given null makes the getter return null, and
     * unboxing that result in a condition throws NullPointerException.
     */
    private Boolean jdbcErrorOnDepletedPool = false;

    /**
     * Jetty worker defaults: minimum 1 thread, maximum 400, idle limit 300000 and a queue of 200;
     * the class attaches no units to these numbers.
     */
    private Integer jettyWorkerMinThreads = 1;

    private Integer jettyWorkerMaxThreads = 400;

    private Integer jettyWorkerMaxIdleTime = 300000;

    private Integer jettyWorkerMaxQueued = 200;

    /**
     * Null means not set, while the low-resource timeout defaults to 60000.
     */
    private Integer jettySoTimeout = null;

    private Integer jettyLowResourceSoTimeout = 60000;

    /**
     * Acceptor and selector counts stay null until set, so getJettyAcceptors and getJettySelectors
     * can return null.
     */
    private Integer jettyAcceptors = null;

    private Integer jettySelectors = null;

    /**
     * A primitive boolean, so isSendErrors can never return null, unlike the boxed flags above.
     */
    private boolean sendErrors = false;

    private ServerAuthConf serverAuthConf = null;

    private SmtpConf smtpConf = null;

    /**
     * Starts as a WebConf built with null, so getWebConf returns an object unless setWebConf(null)
     * is called.
     */
    private WebConf webConf = new WebConf(null);

    private int precreateCount = 0;

    /**
     * Null means no cloud setup; isCloudConfig and isMultiInstance both read this field.
     */
    private CloudConfig cloudConfig = null;

    private String developerDirectory;

    /**
     * Starts empty and is never null by default. The getter returns this same list and the setter
     * stores the given list without copying it, so a caller that changes either list changes this
     * configuration.
     */
    private List<HostAndPort> clusterHosts = new ArrayList<>();

    private ForceHttps forceHttps = ForceHttps.NO;

    private boolean docker = false;

    private String serializationFilterPattern = DEFAULT_SERIALIZATION_FILTER_PATTERN;

    private String dbStatsHost = dbHost;

    private Integer dbStatsPort = dbPort;

    private String dbStatsUser = dbUser;

    private String dbStatsPassword = dbPassword;

    /**
     * No default; stays null until setFlexiLicensesApiUrl is called.
     */
    private String flexiLicensesApiUrl;

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public String getDbUser() {
        return dbUser;
    }

    public void setDbUser(String dbUser) {
        this.dbUser = dbUser;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public void setDbPort(Integer dbPort) {
        this.dbPort = dbPort;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    public String getAuthnType() {
        return authnType;
    }

    public void setAuthnType(String authnType) {
        this.authnType = authnType;
    }

    public String getAuthClass() {
        return authClass;
    }

    public void setAuthClass(String authClass) {
        this.authClass = authClass;
    }

    public Integer getDbPort() {
        return dbPort;
    }

    public String getDbHost() {
        return dbHost;
    }

    public String getDbLocale() {
        return dbLocale;
    }

    public void setDbLocale(String dbLocale) {
        this.dbLocale = dbLocale;
    }

    public Boolean getDaemonize() {
        return daemonize;
    }

    public void setDaemonize(Boolean daemonize) {
        this.daemonize = daemonize;
    }

    public Boolean getInternal() {
        return internal;
    }

    public Integer getDefaultPort() {
        return defaultPort;
    }

    public void setDefaultPort(Integer defaultPort) {
        this.defaultPort = defaultPort;
    }

    public Integer getDbPoolThreads() {
        return dbPoolThreads;
    }

    public void setDbPoolThreads(Integer dbPoolThreads) {
        this.dbPoolThreads = dbPoolThreads;
    }

    public boolean isSendErrors() {
        return sendErrors;
    }

    public void setSendErrors(boolean sendErrors) {
        this.sendErrors = sendErrors;
    }

    public ServerAuthConf getServerAuthConf() {
        return serverAuthConf;
    }

    public void setServerAuthConf(ServerAuthConf serverAuthConf) {
        this.serverAuthConf = serverAuthConf;
    }

    public SmtpConf getSmtpConf() {
        return smtpConf;
    }

    public void setSmtpConf(SmtpConf smtpConf) {
        this.smtpConf = smtpConf;
    }

    public WebConf getWebConf() {
        return webConf;
    }

    public void setWebConf(WebConf webConf) {
        this.webConf = webConf;
    }

    public Boolean getStartKernel() {
        return startKernel;
    }

    public void setStartKernel(Boolean startKernel) {
        this.startKernel = startKernel;
    }

    public Boolean getEnableHooks() {
        return enableHooks;
    }

    public void setEnableHooks(Boolean enableHooks) {
        this.enableHooks = enableHooks;
    }

    /**
     * Returns a boxed Boolean, so it yields null if setHooksProcessor(null) was called.
     */
    public Boolean isHooksProcessor() {
        return hooksProcessor;
    }

    public void setHooksProcessor(Boolean hooksProcessor) {
        this.hooksProcessor = hooksProcessor;
    }

    public int getPrecreateCount() {
        return precreateCount;
    }

    public void setPrecreateCount(int precreateCount) {
        this.precreateCount = precreateCount;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public void setCloudConfig(CloudConfig cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    public ForceHttps getForceHttps() {
        return forceHttps;
    }

    public void setForceHttps(ForceHttps forceHttps) {
        this.forceHttps = forceHttps;
    }

    public String getDeveloperDirectory() {
        return developerDirectory;
    }

    public void setDeveloperDirectory(String developerDirectory) {
        this.developerDirectory = developerDirectory;
    }

    public Boolean getAutoUpgrade() {
        return autoUpgrade;
    }

    public void setAutoUpgrade(Boolean autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    /**
     * Returns the live list itself and not a copy.
     */
    public List<HostAndPort> getClusterHosts() {
        return clusterHosts;
    }

    public void setClusterHosts(List<HostAndPort> clusterHosts) {
        this.clusterHosts = clusterHosts;
    }

    /**
     * True as soon as any CloudConfig has been set, whatever its content.
     */
    public boolean isCloudConfig() {
        return cloudConfig != null;
    }

    /**
     * A null cloudConfig ends the check early with false, so CloudConfig.isMultiInstance is only
     * called on a set object.
     */
    public boolean isMultiInstance() {
        return cloudConfig != null && cloudConfig.isMultiInstance();
    }

    public Integer getJdbcConnectTimeout() {
        return jdbcConnectTimeout;
    }

    public void setJdbcConnectTimeout(Integer jdbcConnectTimeout) {
        this.jdbcConnectTimeout = jdbcConnectTimeout;
    }

    public Integer getJdbcLoginTimeout() {
        return jdbcLoginTimeout;
    }

    public void setJdbcLoginTimeout(Integer jdbcLoginTimeout) {
        this.jdbcLoginTimeout = jdbcLoginTimeout;
    }

    public Integer getJdbcPoolTimeout() {
        return jdbcPoolTimeout;
    }

    public void setJdbcPoolTimeout(Integer jdbcPoolTimeout) {
        this.jdbcPoolTimeout = jdbcPoolTimeout;
    }

    /**
     * Returns a boxed Boolean that defaults to false but can be null if the setter was given null.
     */
    public Boolean isJdbcErrorOnDepletedPool() {
        return jdbcErrorOnDepletedPool;
    }

    public void setJdbcErrorOnDepletedPool(Boolean jdbcErrorOnDepletedPool) {
        this.jdbcErrorOnDepletedPool = jdbcErrorOnDepletedPool;
    }

    public Integer getJdbcPoolMaxSize() {
        return jdbcPoolMaxSize;
    }

    public void setJdbcPoolMaxSize(Integer jdbcPoolMaxSize) {
        this.jdbcPoolMaxSize = jdbcPoolMaxSize;
    }

    public Integer getJettyWorkerMinThreads() {
        return jettyWorkerMinThreads;
    }

    public void setJettyWorkerMinThreads(Integer jettyWorkerMinThreads) {
        this.jettyWorkerMinThreads = jettyWorkerMinThreads;
    }

    public Integer getJettyWorkerMaxThreads() {
        return jettyWorkerMaxThreads;
    }

    public void setJettyWorkerMaxThreads(Integer jettyWorkerMaxThreads) {
        this.jettyWorkerMaxThreads = jettyWorkerMaxThreads;
    }

    public Integer getJettyWorkerMaxIdleTime() {
        return jettyWorkerMaxIdleTime;
    }

    public void setJettyWorkerMaxIdleTime(Integer jettyWorkerMaxIdleTime) {
        this.jettyWorkerMaxIdleTime = jettyWorkerMaxIdleTime;
    }

    public Integer getJettyWorkerMaxQueued() {
        return jettyWorkerMaxQueued;
    }

    public void setJettyWorkerMaxQueued(Integer jettyWorkerMaxQueued) {
        this.jettyWorkerMaxQueued = jettyWorkerMaxQueued;
    }

    public Integer getJettySoTimeout() {
        return jettySoTimeout;
    }

    public void setJettySoTimeout(Integer jettySoTimeout) {
        this.jettySoTimeout = jettySoTimeout;
    }

    public Integer getJettyLowResourceSoTimeout() {
        return jettyLowResourceSoTimeout;
    }

    public void setJettyLowResourceSoTimeout(Integer jettyLowResourceSoTimeout) {
        this.jettyLowResourceSoTimeout = jettyLowResourceSoTimeout;
    }

    /**
     * Null means not set, since no default is given.
     */
    public Integer getJettyAcceptors() {
        return jettyAcceptors;
    }

    public Integer getJettySelectors() {
        return jettySelectors;
    }

    public void setJettyAcceptors(Integer jettyAcceptors) {
        this.jettyAcceptors = jettyAcceptors;
    }

    public void setJettySelectors(Integer jettySelectors) {
        this.jettySelectors = jettySelectors;
    }

    public boolean isDocker() {
        return docker;
    }

    public void setDocker(boolean docker) {
        this.docker = docker;
    }

    /**
     * The getter and setter names differ (SerialFilter against SerializationFilter), but both use
     * the same field.
     */
    public String getSerialFilterPattern() {
        return serializationFilterPattern;
    }

    /**
     * Any string, including null, is stored as given.
     */
    public void setSerializationFilterPattern(String pattern) {
        this.serializationFilterPattern = pattern;
    }

    public String getDbStatsHost() {
        return dbStatsHost;
    }

    public void setDbStatsHost(String dbStatsHost) {
        this.dbStatsHost = dbStatsHost;
    }

    public Integer getDbStatsPort() {
        return dbStatsPort;
    }

    public void setDbStatsPort(Integer dbStatsPort) {
        this.dbStatsPort = dbStatsPort;
    }

    public String getDbStatsUser() {
        return dbStatsUser;
    }

    public void setDbStatsUser(String dbStatsUser) {
        this.dbStatsUser = dbStatsUser;
    }

    public String getDbStatsPassword() {
        return dbStatsPassword;
    }

    public void setDbStatsPassword(String dbStatsPassword) {
        this.dbStatsPassword = dbStatsPassword;
    }

    /**
     * True by default, because all four fields start from the non-null main database defaults. For
     * example, setDbStatsHost(null) makes it false, and only setting that field to a non-null
     * value again makes it true.
     */
    public boolean isDbStatsConfigured() {
        return getDbStatsHost() != null && getDbStatsPort() != null && getDbStatsUser() != null && getDbStatsPassword() != null;
    }

    public String getFlexiLicensesApiUrl() {
        return flexiLicensesApiUrl;
    }

    public void setFlexiLicensesApiUrl(String flexiLicensesApiUrl) {
        this.flexiLicensesApiUrl = flexiLicensesApiUrl;
    }

    /**
     * Any new field holding a secret must be added to the exclusion list, or toString will print
     * it.
     */
    @Override
    public String toString() {
        // Lists every field by reflection, one per line. The two password fields are left out.
        return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).setExcludeFieldNames("dbPassword", "dbStatsPassword").build();
    }
}
