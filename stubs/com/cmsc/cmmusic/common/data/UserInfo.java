/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common.data;

public class UserInfo {
	private String memLevel;

	public UserInfo(String memLevel) {
		this.memLevel = memLevel;
	}

	public String getMemLevel() {
		return memLevel;
	}
}
