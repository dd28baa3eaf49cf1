package com.dorvero.android.ads.util;

/**
 * Constants shared by the SDK.
 */
public class Constants {

	/**
	 * Names of the ad response headers.
	 */
	public interface ResponseHeaderKeys {
	}

	/**
	 * Values of the ad response headers.
	 */
	public interface ResponseHeaderValues {
	}
}
