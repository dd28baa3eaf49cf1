package com.dorvero.android.ads.mediation.partners;

import android.content.Context;

import java.util.Map;

/**
 * A partner network's ad as the SDK's mediation drives it.
 */
public abstract class VmaxCustomAd {

	public abstract void loadAd(Context context, VmaxCustomAdListener customEventListener, Map<String, Object> localExtras,
			Map<String, Object> serverExtras);

	public abstract void showAd();

	public abstract void onInvalidate();
}
