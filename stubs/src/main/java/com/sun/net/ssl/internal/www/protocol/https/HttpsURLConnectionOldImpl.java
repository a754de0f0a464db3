// Stand-in for the JDK 8 internal class com.sun.net.ssl.internal.www.protocol.https.HttpsURLConnectionOldImpl (gone from JDK 17).
package com.sun.net.ssl.internal.www.protocol.https;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsURLConnectionOldImpl {

	/** Sets the socket factory of new https connections. */
	public static void setDefaultSSLSocketFactory(SSLSocketFactory factory) {
		HttpsURLConnection.setDefaultSSLSocketFactory(factory);
	}
}
