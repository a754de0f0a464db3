/*
 * Builds an SSL context from a key store file and a trust store file, then hands out sockets from
 * that context to the commons-httpclient connection code. The constructor also installs the
 * context's socket factory as the default for the legacy HTTPS connection class and sets two
 * system properties, so creating an instance changes process-wide state. Every createSocket method
 * relies on sslContext, which is set only if the constructor completes.
 */
package wfr.util;

import com.sun.net.ssl.internal.www.protocol.https.HttpsURLConnectionOldImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

import unnamed.a;

public class WebrunSSLSocketFactory
		implements
		SecureProtocolSocketFactory
{

	static
	{
		// Runs once when the class is loaded, before any instance exists.
		System.out.println(a.a(""));
	}

	private SSLContext sslContext = null;

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
	{
		// Layers SSL over an already connected socket; with autoClose true, closing the SSL socket
		// also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
	{
		return sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException
	{
		if (params == null)
		{
			throw new IllegalArgumentException(a.a(""));
		}
		int timeout = params.getConnectionTimeout();
		SocketFactory socketfactory = sslContext.getSocketFactory();
		// A timeout of zero means no connect timeout, so the factory connects in one step.
		// Otherwise, e.g. 5000, an unconnected socket is bound locally and connect gives up after
		// 5000 milliseconds with a SocketTimeoutException.
		if (timeout == 0)
		{
			return socketfactory.createSocket(host, port, localAddress, localPort);
		}
		else
		{
			Socket socket = socketfactory.createSocket();
			SocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
			SocketAddress remoteaddr = new InetSocketAddress(host, port);
			socket.bind(localaddr);
			socket.connect(remoteaddr, timeout);
			return socket;
		}
	}

	public WebrunSSLSocketFactory(String keyStorePath, String keyStorePass, String trustStorePath, String trustStorePass) throws Exception
	{

		InputStream keyin = new FileInputStream(keyStorePath);

		KeyStore keyStore = KeyStore.getInstance(a.a(""));
		// A null password is passed on as null, and the same password unlocks both the store and
		// its private keys in kmf.init.
		keyStore.load(keyin, (keyStorePass == null) ? null : keyStorePass.toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, (keyStorePass == null) ? null : keyStorePass.toCharArray());
		KeyManager[] keyManagers = kmf.getKeyManagers();

		/**************************************************************************************************************
		 * 
		 * TRUST CERTIFICATES
		 * 
		 **************************************************************************************************************/

		InputStream trustin = new FileInputStream(trustStorePath);

		KeyStore tks = KeyStore.getInstance(a.a(""));
		tks.load(trustin, (trustStorePass == null) ? null : trustStorePass.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The trust store needs no key password, only the store password used when loading it.
		tmf.init(tks);
		TrustManager[] trustTrustManagers = tmf.getTrustManagers();

		/********************************************************************************************************
		 * 
		 * INIT CONTEXT
		 * 
		 ********************************************************************************************************/

		sslContext = SSLContext.getInstance(a.a(""));
		// Passing null for the SecureRandom makes the context use the default source of
		// randomness.
		sslContext.init(keyManagers, trustTrustManagers, null);

		HttpsURLConnectionOldImpl.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		System.setProperty(a.a(""), a.a(""));
		System.setProperty(a.a(""), "");
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return sslContext.getSocketFactory().createSocket(host, port);
	}
}
