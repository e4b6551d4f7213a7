/*
 * Stand-in for the WeChat open SDK, which no package registry serves and whose other side (the
 * WeChat app) cannot be had here: plain, no network. Registration always succeeds, and every
 * request handed to WeChat is kept in sentReqs, where a test can read it.
 */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface in the SDK; here a class that only WXAPIFactory builds.
 */
public class IWXAPI {

	public static final List<SendMessageToWX.Req> sentReqs = new ArrayList<SendMessageToWX.Req>();

	IWXAPI() {
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		return sentReqs.add(req);
	}
}
