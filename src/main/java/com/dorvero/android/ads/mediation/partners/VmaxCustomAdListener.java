/*
 * Callbacks for a partner ad's load result, failure code, show, click and leaving the app.
 */
package com.dorvero.android.ads.mediation.partners;

/**
 * Hears a VmaxCustomAd's events.
 */
public interface VmaxCustomAdListener {

	public void onAdLoaded(Object ad);

	public void onAdFailed(int errorCode);

	public void onAdShown();

	public void onAdClicked();

	public void onLeaveApplication();
}
