/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves and whose other side (the
 * Weibo app and its sign-in service) cannot be had here: plain, no network.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * The expiry time is in milliseconds since the epoch; the sign-in answer gives "expires_in" in
 * seconds from now.
 */
public class Oauth2AccessToken {

	private String token = "";
	private long expiresTime = 0;
	private String uid = "";

	/**
	 * Reads the sign-in answer: "access_token", "expires_in" and "uid"; null for no answer.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) return null;
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		// Only these three keys are read; the SDK's parser also reads refresh_token.
		accessToken.setToken(values.getString("access_token", ""));
		accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000);
		accessToken.setUid(values.getString("uid", ""));
		return accessToken;
	}

	/**
	 * Valid while a token is held and its expiry time is still ahead.
	 */
	public boolean isSessionValid() {
		return token != null && !token.equals("") && System.currentTimeMillis() < expiresTime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
