/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves and whose other side (the
 * Weibo app and its sign-in service) cannot be had here: plain, no network.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
