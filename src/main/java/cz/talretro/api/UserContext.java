/*
 * Exposes per-user session state: user and username, company context, language, customer and
 * licence details, a writable last-used timestamp and a dispose hook.
 */
package cz.talretro.api;

import java.util.Date;

public interface UserContext {
	User getUser();

	String getUsername();

	CompanyContext getCompanyContext();

	void dispose();

	String getLangCode();

	String getCustomerNumber();

	String getLicenseKey();

	String getLicenseUserName();

	Date getLastUsed();

	void setLastUsed(Date lastUsed);

	boolean hasProject();

	boolean isCompanyAccessBlocked();

}
