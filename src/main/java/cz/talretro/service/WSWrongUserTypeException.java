/*
 * Not-authorized exception that records a user name and a NamedUserType, both readable through
 * getters. It passes no message to its parent.
 */
package cz.talretro.service;

import cz.talretro.api.NamedUserType;

public class WSWrongUserTypeException extends WSNotAuthorizedException {

	private static final long serialVersionUID = -5694387270529932466L;

	private String username;
	private NamedUserType userType;
	
	public WSWrongUserTypeException(String username, NamedUserType userType) {
		this.username = username;
		this.userType = userType;
	}

	public String getUsername() {
		return username;
	}

	public NamedUserType getUserType() {
		return userType;
	}
}
