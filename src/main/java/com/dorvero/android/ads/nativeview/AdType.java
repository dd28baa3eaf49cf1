package com.dorvero.android.ads.nativeview;

/**
 * The layouts a native ad can be attached in.
 */
public enum AdType {
	IN_FEED, CONTENT_STREAM
}
