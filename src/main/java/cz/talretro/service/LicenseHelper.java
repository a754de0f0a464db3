package cz.talretro.service;

/**
 * The licence a check is made against (handed to LicenseCheckerService and LicenseListener).
 */
public interface LicenseHelper {
}
