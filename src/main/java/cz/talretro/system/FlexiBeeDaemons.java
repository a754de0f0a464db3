package cz.talretro.system;

/**
 * The server's background daemons (AdminHelper.getSystemUser names one).
 */
public enum FlexiBeeDaemons {
}
