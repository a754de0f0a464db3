/*
 * Contract exposing a caller's session ids, user name and info, and a settable refresh token;
 * getPassword is deprecated.
 */
package cz.talretro.net.connector;

import cz.talretro.vo.UserInfo;

import java.io.Serializable;

public interface Authenticator extends Serializable {

    AuthSessionId getAuthSessionId();

    CompanySessionId getCompanySessionId();

    String getUser();

    UserInfo getUserInfo();

    RefreshToken getRefreshToken();

    void setRefreshToken(RefreshToken refreshToken);

    @Deprecated
    String getPassword();
}
