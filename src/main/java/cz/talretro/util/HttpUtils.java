/*
 * Builds Apache HttpClient instances with shared defaults. Every overload funnels into the
 * verifier-taking method, filling in a ten-second connect timeout, a ten-minute socket timeout, no
 * connection manager and a hostname verifier that performs no check. The built client prefers
 * Basic authentication, and its SSL context also accepts self-signed certificates.
 */
package cz.talretro.util;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.client.config.AuthSchemes;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.ssl.SSLContextBuilder;

public final class HttpUtils {

    /**
     * 10 * 1000 = 10 000 ms, ten seconds.
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    /**
     * 10 * 60 * 1000 = 600 000 ms, ten minutes of allowed inactivity while waiting for data.
     */
    public static final int SOCKET_TIMEOUT = 10 * 60 * 1000;

    private HttpUtils() {
    }

    public static CloseableHttpClient createClient(final HttpClientConnectionManager connectionManager) {
        return createClient(connectionManager, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
    }

    public static CloseableHttpClient createClient() {
        return createClient(null, CONNECT_TIMEOUT, SOCKET_TIMEOUT);
    }

    public static CloseableHttpClient createClient(final int connectionTimeout, final int socketTimeout) {
        return createClient(null, connectionTimeout, socketTimeout);
    }

    public static CloseableHttpClient createClient(final HttpClientConnectionManager connectionManager,
												   final int connectionTimeout, final int socketTimeout) {
    	return createClient(connectionManager, connectionTimeout, socketTimeout,
				NoopHostnameVerifier.INSTANCE);
	}

    public static CloseableHttpClient createClient(final HttpClientConnectionManager connectionManager,
                                                   final int connectionTimeout, final int socketTimeout,
												   final HostnameVerifier hostnameVerifier) {

        HttpClientBuilder clientBuilder = HttpClientBuilder.create();

        // The connect timeout also limits how long a request waits to lease a pooled connection.
        RequestConfig config = RequestConfig
                .custom()
                .setConnectTimeout(connectionTimeout)
                .setConnectionRequestTimeout(connectionTimeout)
                .setSocketTimeout(socketTimeout)
                .setAuthenticationEnabled(true)
                .setTargetPreferredAuthSchemes(Collections.singleton(AuthSchemes.BASIC))
                .build();

        SSLContextBuilder sslcontext = new SSLContextBuilder();
        try {
            // A null key store starts from the JVM's default trust managers, and the strategy
            // additionally accepts a chain made of a single self-signed certificate.
            sslcontext.loadTrustMaterial(null, new TrustSelfSignedStrategy());

            clientBuilder.setSSLContext(sslcontext.build()).setSSLHostnameVerifier(hostnameVerifier);
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            throw new RuntimeException(e);
        }

        // HttpClientBuilder uses a supplied connection manager as is, so the SSL context and
        // hostname verifier above apply only when the argument is null and the builder creates its
        // own pool.
        return clientBuilder.setConnectionManager(connectionManager).setDefaultRequestConfig(config).build();
    }

}
