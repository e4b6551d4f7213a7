/*
 * Stand-in for the Sina Weibo SDK, which no package registry serves and whose other side (the
 * Weibo app and its sign-in service) cannot be had here: plain, no network.
 */
package com.sina.weibo.sdk.exception;

/**
 * Only the no-argument constructor exists; the SDK's class also takes a message.
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
