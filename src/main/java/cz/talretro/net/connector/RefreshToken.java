/*
 * Models a refresh token as a uuid plus a random plaintext part, joined as "uuid:plain", with a
 * hashed copy and an expiry for stored tokens. newToken builds a complete token expiring seven
 * days ahead, while fromFullToken recovers only uuid and plaintext, so validity checks work only
 * on tokens built with hash and expiry.
 */
package cz.talretro.net.connector;

import cz.talretro.util.AuthUtils;
import cz.talretro.util.WSCalendarUtil;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class RefreshToken {

    public static final String SEPARATOR = ":";
    public static final int EXPIRY_DAYS = 7;
    // plaintext refresh token
    private final String plainToken;
    // hashed refresh token
    private final String hashedToken;
    private final String username;
    // expirace refresh tokenu
    private final Date expiryDate;
    private final String uuid;

    public RefreshToken(String uuid, String plainToken) {
        this(null, uuid, plainToken, null, null);
    }

    public RefreshToken(String username, String uuid, String plainToken, String hashedToken, Date expiryDate){
        this.username = username;
        this.uuid = uuid;
        this.plainToken = plainToken;
        this.hashedToken = hashedToken;
        this.expiryDate = expiryDate;
    }

    public static RefreshToken fromFullToken(String fullToken) {
        // split drops trailing empty parts, so "abc:" yields one part and is rejected, as is any
        // token whose plaintext holds another colon.
        String[] tokenParts = fullToken.split(SEPARATOR);
        if (tokenParts.length != 2) {
            throw new IllegalArgumentException("Invalid token format.");
        }
        // Username, hash and expiry stay null, so hasValidToken on the result is false.
        return new RefreshToken(tokenParts[0], tokenParts[1]);
    }

    public static RefreshToken empty(String username) {
        return new RefreshToken(username, null, null, null, null);
    }

    public static RefreshToken newToken(String username, String uuid) {
        Calendar c = Calendar.getInstance();
        // Expiry is the current local time plus seven calendar days.
        c.add(Calendar.DAY_OF_MONTH, EXPIRY_DAYS);
        String newToken = UUID.randomUUID().toString();
        return new RefreshToken(username, uuid, newToken, hashToken(newToken), c.getTime());
    }

    public String getPlainToken() {
        return plainToken;
    }

    public String getHashedToken() {
        return hashedToken;
    }

    private static String hashToken(String token) {
        return new AuthUtils().encryptPasswordForSave(token);
    }

    public String getUsername() {
        return username;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean hasValidToken() {
        // Needs a non-blank hash and an expiry that WSCalendarUtil.isAfterNow accepts.
        return StringUtils.isNotBlank(hashedToken) && expiryDate != null && WSCalendarUtil.isAfterNow(expiryDate.getTime());
    }

    public String getFullToken() {
        return getFullToken(uuid, plainToken);
    }

    public static String getFullToken(String uuid, String plainToken) {
        // Null parts are concatenated as the text null.
        return uuid + SEPARATOR + plainToken;
    }

    /**
     * Kontroluje, zda je token validní a zda není starší než X hodin
     *
     * @param hours počet hodin, od kdy se token počítá jako stále validní
     */
    public boolean isValidAndNotOlderThan(int hours) {
        // Derives issue time as expiry minus EXPIRY_DAYS, then adds hours: a token expiring Monday
        // 10:00 was issued the Monday before, so with hours 24 it passes only until that Tuesday
        // 10:00, assuming expiry was set as newToken sets it.
        return hasValidToken()
                && Instant.ofEpochMilli(expiryDate.getTime())
                        .minus(EXPIRY_DAYS, ChronoUnit.DAYS)
                        .plus(hours, ChronoUnit.HOURS)
                        .isAfter(Instant.now());
    }
}
