/*
 * Builds PostgreSQL JDBC URLs from a host, port and database name, adding a fixed query string.
 * The constructor URL-encodes the application name once and keeps the two timeouts.
 * getDefaultParams then fills those three values into the placeholders of DEFAULT_PARAMS, and both
 * createFor overloads append the result after the database name.
 */
package cz.talretro.util.jdbc;

import cz.talretro.api.ServerConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcPostgresqlUrlCreator {

    private static final Logger LOG = LoggerFactory.getLogger(JdbcPostgresqlUrlCreator.class);

    private static final String CONNECT_TIMEOUT_PARAM = "%CONNECT_TIMEOUT%";
    private static final String LOGIN_TIMEOUT_PARAM = "%LOGIN_TIMEOUT%";
    private static final String APP_NAME_PARAM = "%APP_NAME%";

    public static final String SCHEME = "jdbc:postgresql://";
    /**
     * The %…% tokens are placeholders that getDefaultParams replaces with this instance's values;
     * each token occurs once, so each replace touches one spot.
     */
    public static final String DEFAULT_PARAMS =
        "?connectTimeout=" + CONNECT_TIMEOUT_PARAM
        + "&loginTimeout=" + LOGIN_TIMEOUT_PARAM
        + "&tcpKeepAlive=true"
        + "&binaryTransferDisable=TIMESTAMP"
        + "&assumeMinServerVersion=8.3"
        + "&logUnclosedConnections=true"
        + "&ApplicationName=" + APP_NAME_PARAM;
    public static final String SSL_PARAMS = "&ssl=true&sslfactory=cz.talretro.client.MySSLClientSocketFactory";

    private final String applicationName;
    private final Integer connectTimeout;
    private final Integer loginTimeout;

    public JdbcPostgresqlUrlCreator(String applicationName) {
        this(applicationName, ServerConfiguration.DEFAULT_JDBC_CONNECT_TIMEOUT, ServerConfiguration.DEFAULT_JDBC_LOGIN_TIMEOUT);
    }

    public JdbcPostgresqlUrlCreator(String applicationName, Integer connectTimeout, Integer loginTimeout) {
        // Encoded once here so every URL reuses it; for example "My App" becomes "My+App", because
        // URLEncoder turns spaces into plus signs.
        this.applicationName = urlEncodeSafely(applicationName);
        this.connectTimeout = connectTimeout;
        this.loginTimeout = loginTimeout;
    }

    /**
     * If UTF-8 were rejected, it logs a warning and falls back to the raw, unencoded name instead
     * of failing construction.
     */
    private String urlEncodeSafely(String applicationName) {
        try {
            return URLEncoder.encode(applicationName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            LOG.warn(e.getMessage(), e);
        }
        return applicationName;
    }

    public String createFor(String hostAndPort, String dbName) {
        return SCHEME + hostAndPort + "/" + dbName + getDefaultParams();
    }

    /**
     * Both timeouts must be non-null, since toString is called on each; with 10 and 5 the result
     * begins "?connectTimeout=10&loginTimeout=5".
     */
    public String getDefaultParams() {
        return DEFAULT_PARAMS
            .replace(APP_NAME_PARAM, applicationName)
            .replace(CONNECT_TIMEOUT_PARAM, connectTimeout.toString())
            .replace(LOGIN_TIMEOUT_PARAM, loginTimeout.toString());
    }

    public String createFor(String host, int port, String dbName) {
        return createFor(host + ":" + port, dbName);
    }
}
