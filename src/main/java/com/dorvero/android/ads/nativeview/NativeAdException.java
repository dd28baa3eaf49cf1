package com.dorvero.android.ads.nativeview;

public class NativeAdException extends Exception {

	/**
	 * Copy of the message passed to super, readable within this package.
	 */
	String message;
	
	/**
	 * Constructor
	 * 
	 * @param message = error message
	 */
	public NativeAdException(String message) {
		super(message);
		this.message = message;
	}	

}
