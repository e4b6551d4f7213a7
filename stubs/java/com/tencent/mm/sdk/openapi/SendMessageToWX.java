/*
 * Stand-in for the WeChat open SDK, which no package registry serves and whose other side (the
 * WeChat app) cannot be had here: plain, no network.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	/**
	 * In the SDK, Req extends BaseReq.
	 */
	public static class Req {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public int scene;
		public WXMediaMessage message;
	}
}
