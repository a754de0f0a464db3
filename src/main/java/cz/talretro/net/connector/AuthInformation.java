/*
 * Carries three authentication-method flags, all false until set, readable both as public fields
 * and through matching is-getters.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class AuthInformation implements Serializable {
    static final long serialVersionUID = 10275539472837495L;

    public boolean usePassword;
    public boolean useOTP;
    public boolean useSSO;

    public boolean isUsePassword() {
        return usePassword;
    }

    public boolean isUseOTP() {
        return useOTP;
    }

    public boolean isUseSSO() {
        return useSSO;
    }
}
