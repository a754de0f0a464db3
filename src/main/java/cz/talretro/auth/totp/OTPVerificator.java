/*
 * Wraps the GoogleAuthenticator library for time-based one-time passwords: it generates a secret,
 * builds the otpauth URL, checks a submitted code and judges clock skew. Each call builds a fresh
 * authenticator with default settings, so no state is shared between calls.
 */
package cz.talretro.auth.totp;

import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public final class OTPVerificator {
    public boolean verifyOTP(String secret, String otp) {
        int verificationCode;
        try {
            // A code that is not a base-10 int returns false instead of throwing. Leading zeros
            // vanish, so "012345" is checked as 12345.
            verificationCode = Integer.parseInt(otp);
        } catch (NumberFormatException e) {
            return false;
        }

        return authenticator().authorize(secret, verificationCode);
    }

    public String genTOTP() {
        final GoogleAuthenticatorKey key = authenticator().createCredentials();

        return key.getKey();
    }

    public String getOTPUrl(String user, String server, String secret) throws IOException {
        // URLEncoder turns spaces into '+', which a path keeps as a plus, so each one becomes %20;
        // the secret is appended as is.
        return "otpauth://totp/" + URLEncoder.encode("ABRA Flexi:", "utf-8").replace("+", "%20") + "%20" + URLEncoder.encode(user, "utf-8").replace("+", "%20")
                + "@" + URLEncoder.encode(server, "utf-8") + "?secret=" + secret;
    }

    public boolean isTimeDifferenceSignificant(LocalDateTime clientTime, LocalDateTime serverTime) {
        // The difference is truncated to whole seconds, and only values above 30 count. For
        // example, 31 seconds apart is significant, while exactly 30 is not.
        return Math.abs(ChronoUnit.SECONDS.between(clientTime, serverTime)) > 30;
    }

    public GoogleAuthenticator authenticator() {
        return new GoogleAuthenticator();
    }
}
