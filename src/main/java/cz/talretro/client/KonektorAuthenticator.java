/*
 * Carries a user's login, password, optional one-time code, timing values and auth session id in a
 * Serializable holder. The constructors fill growing subsets of these; any field not passed stays
 * null or 0. isForRefreshToken lets code tell the RefreshTokenAuthenticator subclass apart.
 */
package cz.talretro.client;

import cz.talretro.net.connector.AuthSessionId;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class KonektorAuthenticator implements Serializable {

    private static final long serialVersionUID = -4324717683581281805L;

    private String login;
    private String heslo;
    private String otp;
    /**
     * validTill comes from the four-argument constructor or setValidTill. time comes only from the
     * five-argument constructor, which leaves validTill at 0.
     */
    private long validTill;
    private long time;
    /**
     * Set only through the five-argument constructor, and there is no setter.
     */
    private AuthSessionId authSessionId;

    public KonektorAuthenticator(String login, String heslo) {
        this.login = login;
        this.heslo = heslo;
    }

    public KonektorAuthenticator(String login, String heslo, String otp) {
        this.login = login;
        this.heslo = heslo;
        this.otp = otp;
    }

    public KonektorAuthenticator(String login, String heslo, String otp, long validTill) {
        this.login = login;
        this.heslo = heslo;
        this.otp = otp;
        this.validTill = validTill;
    }

    public KonektorAuthenticator(String login, String heslo, String otp, long time, AuthSessionId authSessionId) {
        this.login = login;
        this.heslo = heslo;
        this.otp = otp;
        this.time = time;
        this.authSessionId = authSessionId;
    }

    public String getUser() {
        return login;
    }

    public String getPassword() {
        return heslo;
    }
    
    public String getOTP() {
        return otp;
    }

    public long getValidTill() {
        return validTill;
    }

    public long getTime() {
        return time;
    }

    public void setUser(String user) {
        login = user;
    }

    public void setPassword(String password) {
        this.heslo = password;
    }
    
    public void setOTP(String otp) {
        this.otp = otp;
    }

    public void setValidTill(long validTill) {
        this.validTill = validTill;
    }

    public AuthSessionId getAuthSessionId() {
        return authSessionId;
    }

    /**
     * The excluded names must match the field names exactly. Renaming heslo or otp would let their
     * values appear in the output.
     */
    @Override
    public String toString() {
        /* password is not shown in stack traces or in logs */
        return ReflectionToStringBuilder.toStringExclude(this, new String[]{"heslo", "otp"});
    }
    
    /**
     * Returns false here, and RefreshTokenAuthenticator overrides it to return true.
     */
    public boolean isForRefreshToken(){
        return false;
    }

}
