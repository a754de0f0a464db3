/*
 * Declares license checks: an online check that returns a LicenseListener, a read-only test
 * against a given time, and an offline check with warning and shutdown flags.
 */
package cz.talretro.service;

import cz.talretro.vo.UserInfo;

import java.util.Calendar;

import javax.ws.rs.core.SecurityContext;

public interface LicenseCheckerService {
    public LicenseListener doLicenseCheck(SecurityContext wsSession, String companyName, UserInfo userInfo) throws WSBusinessException;

    public boolean isLicenseReadOnly(LicenseHelper lh, Calendar now) throws WSBusinessException;

    void doLicenseCheckOffline(SecurityContext session, String companyName, boolean warningOnlyWarning, boolean shutdownOnError)
            throws WSBusinessException;
}
