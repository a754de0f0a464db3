/*
 * Computes SHA-1 fingerprints of certificates or public keys as upper-case hex with an optional
 * byte separator. It also converts an SSL session's peer chain into java.security X509Certificate
 * objects. Each public fingerprint overload hashes the DER bytes from getEncoded and delegates to
 * one private method. Passing a null separator gives unseparated hex.
 */
package cz.talretro.client;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CertificateFingerprintHelper {

    private static final Logger LOG = LoggerFactory.getLogger(CertificateFingerprintHelper.class);

    private CertificateFingerprintHelper() {
        /* static helper class */
    }

    /**
     * Fingerprints are displayed with bytes separated with colon.
     */
    private static final char FINGERPRINT_BYTE_SEPARATOR = ':';

    public static String getSha1Fingerprint(PublicKey cert) {
        return getSha1Fingerprint(cert.getEncoded(), FINGERPRINT_BYTE_SEPARATOR);
    }

    public static String getSha1Fingerprint(PublicKey cert, Character sep) {
        return getSha1Fingerprint(cert.getEncoded(), sep);
    }

    public static String getSha1Fingerprint(Certificate cert) throws CertificateEncodingException {
        return getSha1Fingerprint(cert.getEncoded(), FINGERPRINT_BYTE_SEPARATOR);
    }

    public static String getSha1Fingerprint(Certificate cert, Character sep) throws CertificateEncodingException {
        return getSha1Fingerprint(cert.getEncoded(), sep);
    }

    /**
     * A missing SHA1 algorithm surfaces as an unchecked RuntimeException rather than a checked
     * exception.
     */
    private static String getSha1Fingerprint(byte[] data, Character byteSep) {
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(data);
            return new String(encodeHex(md.digest(), byteSep));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Digits used for hex encoding
     */
    private static final char[] DIGITS_UPPER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static char[] encodeHex(final byte[] data, Character sep) {
        final int l = data.length;
        final int lSep = sep != null ? 1 : 0;
        // Allows two digits per byte plus one separator between bytes. For example, a 20-byte
        // SHA-1 digest gives 20*3-1 = 59 chars with ':' and 40 without.
        final char[] out = new char[l * (2 + lSep) - lSep];

        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift undoes sign extension. For example, byte 0xAB (-85) gives
            // 0xA0 >>> 4 = 10, which is digit 'A'. The j += lSep step leaves each separator slot
            // empty.
            out[j++] = DIGITS_UPPER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_UPPER[0x0F & data[i]];
            j += lSep;
        }

        if (sep != null) {
            // Separator slots sit at every third index starting from 2, which are exactly the gaps
            // the loop above left open.
            for (int i = 2; i < out.length; i += 3) {
                out[i] = sep;
            }
        }

        return out;
    }

    /**
     * Returns null when there is no chain or on any failure. An unverified peer is returned
     * silently, while any other error is logged first.
     */
    public static X509Certificate[] getCertChain(SSLSession sslSession) {
        try {
            javax.security.cert.X509Certificate peerCerts[] = sslSession.getPeerCertificateChain();
            if (peerCerts == null || peerCerts.length == 0) {
                return null;
            }

            // The session gives its chain in the older javax.security.cert form. Each entry is
            // re-encoded and parsed by an X.509 CertificateFactory to get java.security
            // certificates in the same order.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate chain[] = new X509Certificate[peerCerts.length];
            for (int i = 0; i < peerCerts.length; i++) {
                chain[i] = (X509Certificate) cf.
                        generateCertificate(new ByteArrayInputStream(peerCerts[i].getEncoded()));
            }
            return chain;
        } catch (SSLPeerUnverifiedException pue) {
            return null;
        } catch (Exception e) {
            LOG.error(String.format("Getting certificate chain from SSL session failed"), e);
            return null;
        }
    }
}
