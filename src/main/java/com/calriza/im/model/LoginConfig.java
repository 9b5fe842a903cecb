/*
 * Mutable holder for login credentials and the server host, port and zone, with no checks on any
 * value.
 */
package com.calriza.im.model;

public class LoginConfig {
	private String username;
	private String password;
	private String imZone;
	private String imHost;
	/**
	 * Port defaults to 5222, the standard XMPP client port, until setImPort replaces it; null is
	 * also accepted.
	 */
	private Integer imPort = 5222;

	public String getImHost() {
		return imHost;
	}

	public void setImHost(String imHost) {
		this.imHost = imHost;
	}

	public Integer getImPort() {
		return imPort;
	}

	public void setImPort(Integer imPort) {
		this.imPort = imPort;
	}

	public String getImZone() {
		return imZone;
	}

	public void setImZone(String imZone) {
		this.imZone = imZone;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
