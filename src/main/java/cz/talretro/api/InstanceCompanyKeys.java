package cz.talretro.api;

/**
 * The instance and company a piece of work runs for.
 */
public interface InstanceCompanyKeys {

	String getInstanceId();

	String getCompanyId();
}
