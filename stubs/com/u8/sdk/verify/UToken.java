// Stand-in for the U8 aggregator's com.u8.sdk.verify.UToken: a plain value.
package com.u8.sdk.verify;

public class UToken {

	private String userID;
	private String token;

	public UToken(String userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public String getUserID() {
		return userID;
	}

	public String getToken() {
		return token;
	}
}
