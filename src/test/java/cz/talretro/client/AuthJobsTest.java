/*
 * Tests OTPVerificator against TOTP codes computed in this class, and RefreshToken issuing,
 * parsing and expiry. It also checks certificate SHA-1 fingerprints and TLSA records on a key pair
 * made by the JDK keytool. The expected fingerprints and hashes are computed with MessageDigest
 * and HexFormat, so only the helpers' formatting and choice of input bytes are under test.
 */
package cz.talretro.client;

import static org.junit.jupiter.api.Assertions.*;

import cz.talretro.auth.totp.OTPVerificator;
import cz.talretro.net.connector.RefreshToken;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthJobsTest {

    /** RFC 6238 code of the current 30-second step, worked out here independently. */
    private static int totp(String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(new Base32().decode(secret), "HmacSHA1"));
        // The counter is the number of whole 30-second steps since the epoch, written as an 8-byte
        // big-endian long.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array());
        // The offset is the low four bits of the last HMAC byte, so 0 to 15. The four bytes there
        // become an int, the sign bit is masked off, and the result modulo 1,000,000 is the
        // six-digit code.
        int o = h[h.length - 1] & 0xf;
        return (ByteBuffer.wrap(h, o, 4).getInt() & 0x7fffffff) % 1_000_000;
    }

    @Test
    void checksTotpCodes() throws Exception {
        OTPVerificator otp = new OTPVerificator();
        String secret = otp.genTOTP();
        int code = totp(secret);
        assertTrue(otp.verifyOTP(secret, String.valueOf(code)));
        // (code + 1) % 1,000,000 always differs from code; 999999 wraps to 0.
        assertFalse(otp.verifyOTP(secret, String.valueOf((code + 1) % 1_000_000)));
        assertFalse(otp.verifyOTP(secret, "12a456"));
        String url = otp.getOTPUrl("jan novak", "localhost", secret);
        // Spaces in the account label must be encoded as %20, never as '+'.
        assertTrue(url.endsWith("%20jan%20novak@localhost?secret=" + secret));
        assertFalse(url.contains("+"), url);
    }

    @Test
    void issuesParsesAndExpiresRefreshTokens() {
        RefreshToken issued = RefreshToken.newToken("jan", "uuid-1");
        // A newly issued token is valid and no older than the given limit.
        assertTrue(issued.hasValidToken());
        assertTrue(issued.isValidAndNotOlderThan(1));

        // Parsing the full token string recovers the uuid and the plain token, but a token built
        // from that string alone does not count as valid.
        RefreshToken parsed = RefreshToken.fromFullToken(issued.getFullToken());
        assertEquals("uuid-1", parsed.getUuid());
        assertEquals(issued.getPlainToken(), parsed.getPlainToken());
        assertFalse(parsed.hasValidToken());
        assertThrows(IllegalArgumentException.class, () -> RefreshToken.fromFullToken("no-separator"));

        // An expiry one second in the past makes the token invalid even with the hash of the
        // issued token.
        RefreshToken expired = new RefreshToken("jan", "uuid-1", "t", issued.getHashedToken(), new Date(System.currentTimeMillis() - 1000));
        assertFalse(expired.hasValidToken());
    }

    @Test
    void fingerprintsAndTlsaRecordsOfACertificate(@TempDir Path dir) throws Exception {
        File ks = dir.resolve("ks.p12").toFile();
        // Makes a PKCS12 keystore with a self-signed RSA 2048 certificate under the alias srv;
        // inheritIO shows keytool's output in the test log.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "srv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret1").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, "secret1".toCharArray());
        }
        Certificate cert = store.getCertificate("srv");

        // The expected value is the SHA-1 of the DER certificate in upper-case hex with ':'
        // between bytes; with a null separator, the helper returns the same hex without colons.
        String sha1 = HexFormat.ofDelimiter(":").withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        assertEquals(sha1, CertificateFingerprintHelper.getSha1Fingerprint(cert));
        assertEquals(sha1.replace(":", ""), CertificateFingerprintHelper.getSha1Fingerprint(cert, null));

        // Selector publickey with type sha256 hashes the encoded public key, not the whole
        // certificate. The record is printed as "1 1 1 <hex>" and parses back to the same selector
        // and type, while a record without its data field gives null.
        TLSATool.TLSA tlsa = new TLSATool.TLSA(TLSATool.MType.sha256, TLSATool.Selector.publickey);
        String hex = TLSATool.computeHex(cert, tlsa);
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(cert.getPublicKey().getEncoded())), hex);
        String record = TLSATool.printTLSA(tlsa, hex);
        assertEquals("1 1 1 " + hex, record);
        TLSATool.TLSA parsed = TLSATool.parseTLSA(record);
        assertEquals(TLSATool.Selector.publickey, parsed.selector);
        assertEquals(TLSATool.MType.sha256, parsed.mtype);
        assertNull(TLSATool.parseTLSA("1 1 1"));
    }
}
