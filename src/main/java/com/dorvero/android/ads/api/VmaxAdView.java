package com.dorvero.android.ads.api;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The SDK's ad view. Ad types are told apart by the UX_ constants.
 */
public class VmaxAdView extends RelativeLayout {

	public static final int UX_BANNER = 1;
	public static final int UX_INTERSTITIAL = 2;

	/**
	 * Set by a Unity host; false otherwise.
	 */
	public static boolean isUnityPresent = false;

	public VmaxAdView(Context context) {
		super(context);
	}
}
