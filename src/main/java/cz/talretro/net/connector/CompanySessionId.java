/*
 * Pairs a session id with a company id; equality and hashing look only at the session id, so
 * instances differing only in company id compare equal.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class CompanySessionId implements Serializable {

    static final long serialVersionUID = 10275539472837495L;

    /**
     * Shared placeholder with a null company id; it equals any instance whose session id is
     * "(empty)".
     */
    public static final CompanySessionId EMPTY = new CompanySessionId("(empty)", null);

    private final String sessionId;
    private final String companyId;

    public String getSessionId() {
        return sessionId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public CompanySessionId(String sessionId, String companyId) {
        this.sessionId = sessionId;
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 43 * hash + (this.sessionId != null ? this.sessionId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CompanySessionId other = (CompanySessionId) obj;
        return (this.sessionId == null) ? (other.sessionId == null) : this.sessionId.equals(other.sessionId);
    }

    @Override
    public String toString() {
        // Quotes the session id and appends the company id in parentheses; a null company id
        // prints as null, e.g. "abc"(null).
        return String.format("\"%s\"(%s)", sessionId, companyId);
    }
}
