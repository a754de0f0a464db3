/*
 * Probes a host's TLS certificate on port 443, fetches it, and adds it to a JKS keystore file. A
 * check opens a socket with the default trust settings and writes one byte to force the handshake.
 * Fetching repeats the connection with a trust manager that records the chain instead of rejecting
 * it. The command line tool calls checkCertificate first; if the result is SELF, it calls
 * getCertificate and then installCertificate with the same server name.
 */
package com.selrevel.bootstrapper.config.cli;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateManager {
  private static final Logger log = LoggerFactory.getLogger(CertificateManager.class);

  /**
   * Outcomes of a certificate check, which the command line tool maps to exit codes.
   */
  enum CERT_RESULT {OK, UNKNOWN, BAD, SELF}

  static CERT_RESULT checkCertificate(final String server)
      throws IOException, NoSuchAlgorithmException, KeyManagementException {
    try {
      log.debug("Checking SSL certificate for {}...", server);
      SSLContext ctx = SSLContext.getInstance("TLS");
      // Null arguments select the platform default key and trust managers, so the handshake fails
      // for a certificate the default trust store does not accept.
      ctx.init(null, null, null);
      SSLSocketFactory fac = ctx.getSocketFactory();
      try (SSLSocket soc = (SSLSocket) fac.createSocket(server, 443)) {
        // Writing a byte starts the handshake; any SSLHandshakeException, whatever its cause, is
        // reported as SELF below.
        soc.getOutputStream().write(0);
      }
      log.debug("SSL Certificate looks good");
      return CERT_RESULT.OK;
    } catch (SSLHandshakeException e) {
      log.debug("SSL Certificate looks SELF SIGNED");
      return CERT_RESULT.SELF;
    } catch (NoRouteToHostException e) {
      log.debug("No route to host: {}", server);
      return CERT_RESULT.UNKNOWN;
    }
  }

  static void installCertificate(final X509Certificate cert, final File keystore, final String password)
      throws IOException, CertificateException, KeyStoreException, NoSuchAlgorithmException {
    log.debug("Installing certificate to {}", keystore);
    KeyStore ks = KeyStore.getInstance("JKS");
    try (FileInputStream in = new FileInputStream(keystore)) {
      // The keystore file must already exist and the password must open it; the entry is added in
      // memory and the whole store is then written back to the same file.
      ks.load(in, password.toCharArray());
    }
    KeyStore.Entry newEntry = new KeyStore.TrustedCertificateEntry(cert);
    // A fixed alias, so installing again replaces the certificate stored earlier under that alias.
    ks.setEntry("mpaserver", newEntry, null);
    try (FileOutputStream out = new FileOutputStream(keystore)) {
      ks.store(out, password.toCharArray());
    }
    log.debug("Certificate added OK");
  }

  static X509Certificate getCertificate(final String server)
      throws IOException, NoSuchAlgorithmException, KeyManagementException {

    log.debug("Getting SSL certificate for {}...", server);

    // A one-element array lets the anonymous trust manager hand the certificate back out of its
    // callback.
    X509Certificate[] cert = new X509Certificate[1];
    SSLContext ctx = SSLContext.getInstance("TLS");
    TrustManager tm = new X509TrustManager() {
      @Override
      public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }

      @Override
      public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // Keeps the last certificate of the presented chain and throws nothing, so the handshake
        // goes on with whatever the server sends.
        cert[0] = chain[chain.length - 1];
      }
    };
    ctx.init(null, new TrustManager[]{tm}, null);
    SSLSocketFactory fac = ctx.getSocketFactory();
    try (SSLSocket soc = (SSLSocket) fac.createSocket(server, 443)) {
      soc.getOutputStream().write(0);
    }
    log.debug("Got SSL Certificate for {}", cert[0].getSubjectDN());
    return cert[0];
  }
}
