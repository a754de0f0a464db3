/*
 * Builds, parses and computes TLSA record data: usage, selector and matching-type fields followed
 * by hex association data. printTLSA and parseTLSA map the enums to and from the numeric fields.
 * computeHex derives the hex from a certificate so it can be compared with a parsed record.
 */
package cz.talretro.client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import org.apache.commons.codec.binary.Hex;

public final class TLSATool {
    public static enum MType {
        full,
        sha256,
        sha512
    }

    public static enum Selector {
        certificate,
        publickey
    }

    public static class TLSA {
        public MType mtype;
        public Selector selector;
        public String hex;

        public TLSA(MType mtype, Selector selector) {
            this.mtype = mtype;
            this.selector = selector;
        }

        public TLSA() {}
    }

    private TLSATool() { /* static helper */
    }

    public static String printTLSA(TLSA tlsa, String hex) {
        final StringBuilder sb = new StringBuilder();

        // Usage is always written as 1. For example, publickey with sha256 prints "1 1 1 <hex>",
        // using the hex argument rather than tlsa.hex.
        sb.append("1");

        sb.append(" ");
        if (tlsa.selector == Selector.certificate) {
            sb.append("0");
        } else {
            sb.append("1");
        }

        sb.append(" ");
        if (tlsa.mtype == MType.full) {
            sb.append("0");
        } else if (tlsa.mtype == MType.sha256) {
            sb.append("1");
        } else {
            sb.append("2");
        }

        sb.append(" ");
        sb.append(hex);

        return sb.toString();
    }

    public static TLSA parseTLSA(String dane) {
        // Splits on runs of whitespace. fields[0], the usage, is not read, and anything after
        // fields[3] is dropped.
        final String fields[] = dane.split("\\s+");
        if (fields.length < 4) {
            return null;
        }
        final TLSA tlsa = new TLSA();
        tlsa.mtype = MType.sha256;

        // Any selector other than "0" maps to publickey, and any matching type other than "0" or
        // "1" maps to sha512. For example, "3 1 2 ab" gives publickey with sha512.
        if ("0".equals(fields[1])) {
            tlsa.selector = Selector.certificate;
        } else {
            tlsa.selector = Selector.publickey;
        }

        if ("0".equals(fields[2])) {
            tlsa.mtype = MType.full;
        } else if ("1".equals(fields[2])) {
            tlsa.mtype = MType.sha256;
        } else {
            tlsa.mtype = MType.sha512;
        }

        tlsa.hex = fields[3];

        return tlsa;
    }

    public static String computeHex(Certificate certificate, TLSA tlsa) {
        try {
            final byte der[];
            if (tlsa.selector == Selector.certificate) {
                der = certificate.getEncoded();
            } else {
                // The key's getEncoded gives its X.509 SubjectPublicKeyInfo DER bytes.
                der = certificate.getPublicKey().getEncoded();
            }

            final byte digest[];
            if (tlsa.mtype == MType.full) {
                digest = der;
            } else {
                final MessageDigest md;
                if (tlsa.mtype == MType.sha256) {
                    md = MessageDigest.getInstance("SHA-256");
                } else {
                    md = MessageDigest.getInstance("SHA-512");
                }

                md.update(der);
                digest = md.digest();
            }

            // Produces lower-case hex, while parseTLSA keeps the record's hex in whatever case it
            // was written.
            return Hex.encodeHexString(digest);

        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        } catch (CertificateEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }
}
