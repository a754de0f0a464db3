/*
 * Holds a one-time-password secret and a deprecated prefix in public, mutable fields.
 */
package cz.talretro.auth.totp;

public class OTPInfo {
    public String secret;
    @Deprecated
    public String prefix;
}
