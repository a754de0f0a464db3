/*
 * Reports two boolean flags and a license description, and can invalidate its cache.
 */
package cz.talretro.api;

public interface ProjectHelper
{
	boolean isDanEvid();

	boolean isPodvojUcto();

	String getLicenseDescription();
	
	void invalidateCache();
}
