/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves and whose other side (the
 * Weibo app and its sign-in service) cannot be had here: plain, no network.
 * Signing in succeeds at once, with the answer below.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public static final String TOKEN = "standin-token";
	public static final String EXPIRES_IN = "86400";
	public static final String UID = "10001";

	/**
	 * Both arguments are ignored; the SDK signs in through them.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", TOKEN);
		values.putString("expires_in", EXPIRES_IN);
		values.putString("uid", UID);
		listener.onComplete(values);
	}
}
