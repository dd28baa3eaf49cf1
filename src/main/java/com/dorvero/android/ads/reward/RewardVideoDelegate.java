/*
 * Base RewardVideoListener whose popup handlers store the text to show in static message and title
 * fields shared by every delegate, then return true. When VmaxAdView.isUnityPresent is set and a
 * context exists, a non-empty argument only triggers loading the text from a string resource in
 * the app package, looked up by a fixed name. Otherwise non-empty arguments are copied directly,
 * and empty or null ones restore the built-in defaults. Subclasses supply the remaining listener
 * methods.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

public abstract class RewardVideoDelegate implements RewardVideoListener {

	/**
	 * The <rewardAmt> and <currencyName> tokens are kept in the text as is; nothing in this class
	 * replaces them.
	 */
	public static String preMessage = "Watch the video and earn <rewardAmt> <currencyName>";
	public static String preTitle = "Watch Video";

	public static String postMessage = "You've earned <rewardAmt> <currencyName>";
	public static String postTitle = "Video Complete";

	public static String interruptMessage = "You might lose your reward? Are you sure you want to skip";
	public static String interruptTitle = "Alert";

	public static String noFillMessage = "No Video available at the moment!";
	public static String noFillTitle = "Alert";

	/**
	 * May be null; then every handler takes the plain-copy branch even when isUnityPresent is
	 * true.
	 */
	private Context context;

	public RewardVideoDelegate(Context context) {
		this.context = context;
	}

	/**
	 * In the resource branch the passed message serves only as a switch: "Earned!" loads
	 * postPopupMessage, while null or "" leaves postMessage at whatever an earlier call set, not
	 * at the default. In the other branch, null or "" resets to the initial text.
	 */
	@Override
	public boolean handleShowPostPopup(String message, String title) {
		if (VmaxAdView.isUnityPresent && context != null) {

			if (message != null && !message.equals("")) {

				// The resource must exist: getIdentifier returns 0 for an unknown name, and
				// getString(0) then throws Resources.NotFoundException, which is not caught here.
				postMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"postPopupMessage", "string",
								context.getPackageName()));

			}

			if (title != null && !title.equals("")) {

				postTitle = context.getResources().getString(
						context.getResources().getIdentifier("postPopupTitle",
								"string", context.getPackageName()));
			}

		} else {

			if (message != null && !message.equals("")) {
				postMessage = message;
			} else {
				postMessage = "You've earned <rewardAmt> <currencyName>";
			}

			if (title != null && !title.equals("")) {
				postTitle = title;
			} else {
				postTitle = "Video Complete";
			}

		}
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup");
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup title: " + title);
		return true;
	}

	/**
	 * Same rule as the post popup, using the prePopupMessage and prePopupTitle resources for the
	 * text shown before the video.
	 */
	@Override
	public boolean handleShowPrePopup(String message, String title) {

		if (VmaxAdView.isUnityPresent && context != null) {

			if (message != null && !message.equals("")) {

				preMessage = context.getResources().getString(
						context.getResources().getIdentifier("prePopupMessage",
								"string", context.getPackageName()));

			}

			if (title != null && !title.equals("")) {

				preTitle = context.getResources().getString(
						context.getResources().getIdentifier("prePopupTitle",
								"string", context.getPackageName()));
			}

		} else {

			if (message != null && !message.equals("")) {
				preMessage = message;
			} else {
				preMessage = "Watch the video and earn <rewardAmt> <currencyName>";
			}

			if (title != null && !title.equals("")) {
				preTitle = title;
			} else {
				preTitle = "Watch Video";
			}

		}

		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup");
		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup title: " + title);
		return true;
	}

	/**
	 * Stores no text; it only logs and reports the popup as handled.
	 */
	@Override
	public boolean handleImpressionCapPopup() {
		Log.i("vmax", "RewardVideoDelegate handleImpressionCapPopup");
		return true;
	}

	/**
	 * Same pattern for the no-fill popup, using the noFillPopupMessage and noFillPopupTitle
	 * resources; the fallback title is "Alert".
	 */
	@Override
	public boolean handleNoFillPopup(String message, String title) {
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup");

		if (VmaxAdView.isUnityPresent && context != null) {
			if (message != null && !message.equals("")) {

				noFillMessage = context.getResources()
						.getString(
								context.getResources().getIdentifier(
										"noFillPopupMessage", "string",
										context.getPackageName()));

			}
			if (title != null && !title.equals("")) {

				noFillTitle = context.getResources().getString(
						context.getResources().getIdentifier("noFillPopupTitle",
								"string", context.getPackageName()));

			}

		} else {
			if (message != null && !message.equals("")) {
				noFillMessage = message;
			} else {
				noFillMessage = "No Video available at the moment!";
			}

			if (title != null && !title.equals("")) {
				noFillTitle = title;
			} else {
				noFillTitle = "Alert";
			}

		}
		
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup title: " + title);
		return true;
	}

	/**
	 * Same pattern for the skip warning, using the interruptPopupMessage and interruptPopupTitle
	 * resources; noFillTitle and interruptTitle share the "Alert" default but are separate fields.
	 */
	@Override
	public boolean handleAdInterruptedPopup(String message, String title) {
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup");
		if (VmaxAdView.isUnityPresent && context != null) {

			if (message != null && !message.equals("")) {

				interruptMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"interruptPopupMessage", "string",
								context.getPackageName()));

			}

			if (title != null && !title.equals("")) {

				interruptTitle = context.getResources().getString(
						context.getResources().getIdentifier(
								"interruptPopupTitle", "string",
								context.getPackageName()));

			}
		} else {

			if (message != null && !message.equals("")) {
				interruptMessage = message;
			} else {
				interruptMessage = "You might lose your reward? Are you sure you want to skip";
			}

			if (title != null && !title.equals("")) {
				interruptTitle = title;
			} else {
				interruptTitle = "Alert";
			}

		}
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup message: "+ message);
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup title: "+ title);

		return true;
	}

}
