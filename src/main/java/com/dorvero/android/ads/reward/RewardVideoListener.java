package com.dorvero.android.ads.reward;

/**
 * Popup callbacks of a reward video. Each returns true when it has handled the popup.
 */
public interface RewardVideoListener {

	public boolean handleShowPrePopup(String message, String title);

	public boolean handleShowPostPopup(String message, String title);

	public boolean handleImpressionCapPopup();

	public boolean handleNoFillPopup(String message, String title);

	public boolean handleAdInterruptedPopup(String message, String title);
}
