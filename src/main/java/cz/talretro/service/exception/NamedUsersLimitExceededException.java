/*
 * Checked exception that records which named-user type hit its limit and what that limit was. It
 * sets no message, so callers read both values through the getters.
 */
package cz.talretro.service.exception;

import cz.talretro.api.NamedUserType;

public class NamedUsersLimitExceededException extends Exception {
    private static final long serialVersionUID = 2124229283640092598L;
    private NamedUserType userType;
    private int limit;

    public NamedUsersLimitExceededException(NamedUserType userType, int limit) {
        this.userType = userType;
        this.limit = limit;
    }

    public NamedUserType getUserType() {
        return userType;
    }

    public int getLimit() {
        return limit;
    }
    
}
