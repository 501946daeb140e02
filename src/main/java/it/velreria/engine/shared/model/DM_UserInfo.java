/*
 * Login state and email of the current user, mapped to and from JSON through its getters and
 * setters; the no-argument constructor lets the mapper build it, and unknown fields are ignored.
 */
package it.velreria.engine.shared.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The current user, as the engine writes it in reply to MSG_USER_INFO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DM_UserInfo {

	private boolean loggedIn;
	private String email;

	public DM_UserInfo() {
	}

	public DM_UserInfo(boolean loggedIn, String email) {
		this.loggedIn = loggedIn;
		this.email = email;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
