/*
 * Authenticates with a refresh token instead of credentials: login and password are passed as
 * null, and isForRefreshToken reports true.
 */
package cz.talretro.client;

import cz.talretro.net.connector.RefreshToken;

public class RefreshTokenAuthenticator extends KonektorAuthenticator {

    public final RefreshToken refreshToken;

    public RefreshTokenAuthenticator(RefreshToken refreshToken){
        super(null, null);
        this.refreshToken = refreshToken;
    }

    @Override
    public boolean isForRefreshToken() {
        return true;
    }

    public RefreshToken getRefreshToken() {
        return refreshToken;
    }
}
