package cz.talretro.vo;

import java.time.Instant;

/**
 * VO Object for a user action performed at a given time.
 * */
public class UserAction {
	private final String action;
	private final String username;
	private final Instant time;
	
	/**
	 * All three values are stored as given, and none is checked for null.
	 */
	public UserAction(String action, String username, Instant time) {
		this.action = action;
		this.username = username;
		this.time = time;
	}

	public String getAction() {
		return action;
	}
	
	public String getUsername() {
		return username;
	}
	
	public Instant getTime() {
		return time;
	}
}
