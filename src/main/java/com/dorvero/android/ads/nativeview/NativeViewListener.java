package com.dorvero.android.ads.nativeview;

/**
 * Hears whether NativeAdHelper could attach a native ad.
 */
public interface NativeViewListener {

	public void onAttachSuccess();

	public void onAttachFailed(AdType adType, NativeAdException nativeAdException);
}
