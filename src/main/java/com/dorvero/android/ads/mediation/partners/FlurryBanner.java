/*
 * Adapts a Flurry banner to the VmaxCustomAd contract. loadAd reads the host view and a cache flag
 * from local extras and requires an app id in server extras. It then starts a Flurry session and
 * creates and fetches a banner with this object as its listener. Flurry callbacks are passed on to
 * the stored VmaxCustomAdListener as loaded, shown, clicked, left-app or failed events.
 * onInvalidate destroys the banner and ends the session.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;

import java.util.Map;

public class FlurryBanner extends VmaxCustomAd implements
		FlurryAdBannerListener {
	public boolean LOGS_ENABLED = true;
	private ViewGroup adLayout;
	private Context mcontext;
	private VmaxCustomAdListener mBannerListener;
	private FlurryAdBanner mFlurryAdBanner = null;
	private String appid;
	private String adSpace;
	private boolean isCacheAd = false;
	private static final String DEFAULT_ADSPACE_NAME = "Banner";
	private static final String APP_ID = "appid";
	private static final String ADSPACE_NAME = "adspace";

	@Override
	public void loadAd(Context context,
			VmaxCustomAdListener customEventListener,
			Map<String, Object> localExtras, Map<String, Object> serverExtras) {
		try {
			mcontext = context;
			mBannerListener = customEventListener;
			if(localExtras != null) {
				if(localExtras.containsKey("adview")) {
					adLayout = (ViewGroup)localExtras.get("adview");
				}
				// A non-Boolean or null value under cacheAd throws here, and the catch below
				// reports it as onAdFailed(0).
				if(localExtras.containsKey("cacheAd")) {
					isCacheAd = (Boolean) localExtras.get("cacheAd");
				}
			}
			// serverExtras is used without a null check, so a null map throws inside
			// extrasAreValid and ends in the catch handler's failure report.
			if (!extrasAreValid(serverExtras)) {
				mBannerListener.onAdFailed(0);
				return;
			} else {
				appid = serverExtras.get(APP_ID).toString();
				// Server extras holding only an appid key fetch from the "Banner" ad space.
				adSpace = serverExtras.containsKey(ADSPACE_NAME) ? serverExtras.get(
						ADSPACE_NAME).toString() : DEFAULT_ADSPACE_NAME;
				FlurryAgent.setLogEnabled(true);
				FlurryAgent.setLogLevel(Log.VERBOSE);
				FlurryAgent.init(mcontext, appid);
				FlurryAgent.onStartSession(mcontext, appid);
			}

			mFlurryAdBanner = new FlurryAdBanner(context, adLayout, adSpace);
			mFlurryAdBanner.setListener(this);
			mFlurryAdBanner.fetchAd();
		} catch(Exception e) {
			if(mBannerListener != null) {
				mBannerListener.onAdFailed(0);
			}
			e.printStackTrace();
		}
	}

	@Override
	public void showAd() {
		// Callable only while mFlurryAdBanner is set, which is after loadAd has created it and
		// before onInvalidate clears it.
		mFlurryAdBanner.displayAd();
	}

	@Override
	public void onInvalidate() {
		// Releases the banner and ends the session that loadAd started for it.
		if (mFlurryAdBanner != null) {
			mFlurryAdBanner.destroy();
			mFlurryAdBanner = null;
			// The session is ended only when a banner exists, so a second onInvalidate call does
			// nothing.
			FlurryAgent.onEndSession(mcontext);
		}
	}

	private boolean extrasAreValid(final Map<String, Object> serverExtras) {
		return serverExtras.containsKey(APP_ID);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	@Override
	public void onFetched(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner ad onFetched.");
		// Cached ads are displayed later through showAd()
		if(!isCacheAd) {
			showAd();
		}
		if (mBannerListener != null) {
			// When not caching, this load event comes after displayAd has already been called, and
			// null is passed as the loaded view.
			mBannerListener.onAdLoaded(null);
		}
	}

	@Override
	public void onRendered(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner onRendered.");
		if (mBannerListener != null) {
			mBannerListener.onAdShown();
		}
	}

	@Override
	public void onShowFullscreen(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner onShowFullscreen.");
	}

	@Override
	public void onCloseFullscreen(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner onCloseFullscreen.");
	}

	@Override
	public void onAppExit(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner onAppExit.");
		if (mBannerListener != null) {
			mBannerListener.onLeaveApplication();
		}
	}

	@Override
	public void onClicked(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner ad onClicked.");
		if (mBannerListener != null) {
			mBannerListener.onAdClicked();
		}
	}

	@Override
	public void onVideoCompleted(FlurryAdBanner fb) {
		if (LOGS_ENABLED)
			Log.d("vmax", "Flurry banner onVideoCompleted.");
	}

	@Override
	public void onError(FlurryAdBanner fb, FlurryAdErrorType errorType,
			int errorCode) {
		Log.d("vmax", "Flurry banner onError." + errorType);
		if (mBannerListener != null) {
			// Every Flurry error type and code is reported as the same failure code 0; the type
			// only appears in the log.
			mBannerListener.onAdFailed(0);
		}
	}

}
