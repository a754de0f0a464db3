/*
 * Checked exception holding a company name and a DatabaseInfo.DB_STAV value. Its message is built
 * from both on each call rather than stored.
 */
package cz.talretro.service;

import cz.talretro.vo.DatabaseInfo;

public class WSCompanyStateException extends Exception {

	private static final long serialVersionUID = 627846070933230822L;

	private final String companyName;
	private final DatabaseInfo.DB_STAV state;

	public WSCompanyStateException(String companyName, DatabaseInfo.DB_STAV state) {
		this.companyName = companyName;
		this.state = state;
	}

	public String getCompanyName() {
		return companyName;
	}

	public DatabaseInfo.DB_STAV getState() {
		return state;
	}

	@Override
	public String getMessage() {
		// A null name or state prints as null inside the quotes.
		return String.format("Company '%s' is in '%s' state.", getCompanyName(), getState());
	}
}
