/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves and whose other side (the
 * Weibo app and its sign-in service) cannot be had here: plain, no network.
 * Every status posted is kept in postedStatuses, where a test can read it, and the post succeeds.
 */
package com.sina.weibo.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

	public static final List<String> postedStatuses = new ArrayList<String>();

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/**
	 * lat and lon are dropped, and onComplete gets "{}" instead of the status JSON.
	 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		postedStatuses.add(content);
		listener.onComplete("{}");
	}
}
