/*
 * Unchecked exception that records a company id, the version of that company's database schema,
 * and the highest schema version the server supports. It stores no message text and builds one
 * from these three values on each call to getMessage.
 */
package cz.talretro.service.exception;

public class OldAppServerException extends RuntimeException {

    private static final long serialVersionUID = 1596721177958214695L;

    private final String companyId;
    private int currentVersion;
    private int maximumSupportedVersion;

    public OldAppServerException(String companyId,int currentVersion, int maximumSupportedVersion) {
        this.companyId = companyId;
        this.currentVersion = currentVersion;
        this.maximumSupportedVersion = maximumSupportedVersion;
    }

    public String getCompanyId() {
        return companyId;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public int getMaximumSupportedVersion() {
        return maximumSupportedVersion;
    }

    /**
     * For company "demo", current version 12 and maximum 10, this returns "Database schema of the
     * company 'demo' is in version 12, but maximum supported version by the server is only 10."
     */
    @Override
    public String getMessage() {
        return "Database schema of the company '" + getCompanyId() + "' is in version " + getCurrentVersion() + ", but maximum supported " +
            "version by the server is only " + getMaximumSupportedVersion() + ".";
    }
}
