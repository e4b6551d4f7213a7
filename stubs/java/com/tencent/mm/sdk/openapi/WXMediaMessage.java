/*
 * Stand-in for the WeChat open SDK, which no package registry serves and whose other side (the
 * WeChat app) cannot be had here: plain, no network.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	/**
	 * Takes only a WXWebpageObject; the SDK takes any IMediaObject.
	 */
	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
