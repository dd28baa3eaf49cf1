/*
 * Turns an ad response's header map into typed values: each getter reads one X-VSERV-* header and
 * falls back to its own default when the map is null or the header is absent or empty. The
 * constructor also copies the context header into a static field, so the most recent wrapper built
 * over a non-null map sets it for every reader. getHeaderOrientation also forwards the chosen
 * orientation by reflection through setOrientation_forUnity.
 */
package com.dorvero.android.ads.network.wrappers;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.util.Constants;

import java.lang.reflect.Method;
import java.util.Map;

public class ResponseHeaderWrapper implements Constants.ResponseHeaderKeys, Constants.ResponseHeaderValues
{
	/**
	 * Stored as given, not copied, and may be null; getAllHeaders returns this same reference.
	 */
	private Map<String, String> mResponseHeaders;
	/**
	 * Shared by all instances and overwritten by each constructor call whose map is non-null.
	 */
	public static String sVservContextHeader = null;

	public ResponseHeaderWrapper(final Map<String, String> headers)
	{
		mResponseHeaders = headers;
		if (headers != null)
			sVservContextHeader = (TextUtils.isEmpty(headers.get("X-VSERV-CONTEXT")) ? "blank_header" : headers.get("X-VSERV-CONTEXT"));
	}

	/**
	 * Absent, empty or non-numeric X-VSERV-DELAY all give 0; a negative number is returned as
	 * parsed.
	 */
	public int getCloseButtonDelay()
	{
		int delay = 0;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-DELAY") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-DELAY")))
		{
			try
			{
				delay = Integer.parseInt(mResponseHeaders.get("X-VSERV-DELAY"));
			}
			catch (NumberFormatException e)
			{
				// a malformed value leaves the delay at 0
			}

		}

		return delay;
	}

	/**
	 * Matching is case-sensitive: "Banner" gives UX_BANNER, "Billboard" gives UX_INTERSTITIAL, and
	 * anything else, such as "banner", keeps -1. getHeaderAdType reads X-VSERV-ZONE-TYPE instead
	 * and maps every non-Banner value to interstitial.
	 */
	public int getAdType()
	{
		int adType = -1;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-AD-TYPE") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-AD-TYPE")))
		{
			if (mResponseHeaders.get("X-VSERV-AD-TYPE").equals("Banner"))
				adType = VmaxAdView.UX_BANNER;
			else if (mResponseHeaders.get("X-VSERV-AD-TYPE").equals("Billboard"))
				adType = VmaxAdView.UX_INTERSTITIAL;
		}

		return adType;
	}

	public String getContextHeader()
	{
		String contextHeader = "";
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-CONTEXT") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-CONTEXT")))
		{
			contextHeader = mResponseHeaders.get("X-VSERV-CONTEXT");
		}

		return contextHeader;
	}

	public String getStoreHeader()
	{
		String store = "";
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-STORE") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-STORE")))

		{
			store = mResponseHeaders.get("X-VSERV-STORE");
		}

		return store;
	}

	public String getImpressionHeader()
	{
		String impression = "";
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-IMPRESSION") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-IMPRESSION")))

		{
			impression = mResponseHeaders.get("X-VSERV-IMPRESSION");
		}

		return impression;
	}

	/**
	 * Absent or empty gives -1; non-numeric text is not caught here, so NumberFormatException
	 * reaches the caller, unlike getCloseButtonDelay.
	 */
	public int getHeaderRefreshRate()
	{
		int refreshRate = -1;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-AD-REFRESH-RATE") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-AD-REFRESH-RATE")))
		{
			refreshRate = Integer.parseInt(mResponseHeaders.get("X-VSERV-AD-REFRESH-RATE"));
		}

		return refreshRate;
	}

	/**
	 * Defaults to -2, not -1; non-numeric text throws NumberFormatException, as does the height
	 * getter below.
	 */
	public int getHeaderAdWidth()
	{
		int width = -2;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-IMAGE-WIDTH") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-IMAGE-WIDTH")))
		{
			width = Integer.parseInt(mResponseHeaders.get("X-VSERV-IMAGE-WIDTH"));
		}

		return width;
	}

	public int getHeaderAdHeight()
	{
		int height = -2;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-IMAGE-HEIGHT") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-IMAGE-HEIGHT")))
		{
			height = Integer.parseInt(mResponseHeaders.get("X-VSERV-IMAGE-HEIGHT"));
		}

		return height;
	}

	/**
	 * With no usable header the caller's value comes back unchanged. Otherwise matching ignores
	 * case: "Landscape" gives SCREEN_ORIENTATION_LANDSCAPE, "PORTRAIT" gives
	 * SCREEN_ORIENTATION_PORTRAIT, and any other text, say "auto", gives
	 * SCREEN_ORIENTATION_UNSPECIFIED, each branch first passing the matching lowercase word to
	 * setOrientation_forUnity.
	 */
	public int getHeaderOrientation(int orientation)
	{
		if (mResponseHeaders != null && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-AD-ORIENTATION")))
		{
			if (mResponseHeaders.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("landscape")) {
				setOrientation_forUnity("landscape");
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
			else if (mResponseHeaders.get("X-VSERV-AD-ORIENTATION").equalsIgnoreCase("portrait")) {
				setOrientation_forUnity("portrait");
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			else {
				setOrientation_forUnity("unspecified");
				orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
		}

		return orientation;
	}

	/**
	 * Both bridge classes are loaded before either is called, so if one is absent neither gets the
	 * orientation. setOrientation is invoked with a null receiver, so it must be static and take
	 * one String; any exception is only logged.
	 */
	public void setOrientation_forUnity(String orientation){
		try {
			Log.i("vmax", "Initiate setOrientation_forUnity plugin");
			String unityBridgeClassName   = "com.dorvero.unity.plugin.android.UnityBridge";
			String unityIncentBridgeClassName   = "com.dorvero.unity.plugin.android.UnityBridgeIncent";
			Class unityBridgeClass = Class.forName(unityBridgeClassName);
			Class unityIncentBridgeClass = Class.forName(unityIncentBridgeClassName);
			if(unityBridgeClass != null && unityIncentBridgeClass != null) {

				Class[] paramTypes= new Class[1];
				paramTypes[0] = String.class;
				Method m = unityBridgeClass.getDeclaredMethod("setOrientation", paramTypes);
				m.invoke(null, orientation);

				Method m1 = unityIncentBridgeClass.getDeclaredMethod("setOrientation", paramTypes);
				m1.invoke(null, orientation);
			}

		} catch (Exception e) {
			Log.i("vmax", "Exception Unity bridge class not found:: " + e);
		}
	}

	/**
	 * Only the integer 1 gives true; "0" or "2" give false and non-numeric text throws
	 * NumberFormatException.
	 */
	public boolean getHeaderShouldDiableMediaCache()
	{
		int disableMediaCache = 0;
		boolean shouldDisableMediaCache = false;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-DISABLE-MEDIACACHE") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-DISABLE-MEDIACACHE")))
		{
			disableMediaCache = Integer.parseInt(mResponseHeaders.get("X-VSERV-DISABLE-MEDIACACHE"));
			if (disableMediaCache == 1)
				shouldDisableMediaCache = true;
		}

		return shouldDisableMediaCache;
	}

	/**
	 * returns either Banner or Interstitial ad type.
	 *
	 * @return VmaxAdView.UX_BANNER or VmaxAdView.UX_INTERSTITIAL, -1 if no header found
	 */
	public int getHeaderAdType()
	{
		int adType = -1;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-ZONE-TYPE") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-ZONE-TYPE")))
		{
			if (mResponseHeaders.get("X-VSERV-ZONE-TYPE").equals("Banner"))
			{
				adType = VmaxAdView.UX_BANNER;
			}
			else
			{
				// Any non-empty value other than exact "Banner", including "banner", lands here.
				adType = VmaxAdView.UX_INTERSTITIAL;
			}
		}

		return adType;
	}

	/**
	 * This method returns mediation Code of SDK being used.
	 *
	 * @return mediationCode - String, if no header found returns null
	 */
	public String getHeaderMediation()
	{
		String mediationCode = null;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-MEDIATION") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-MEDIATION")))
		{
			mediationCode = mResponseHeaders.get("X-VSERV-MEDIATION");
		}

		return mediationCode;
	}

	/**
	 * Like the mediation code, absent or empty gives null rather than "".
	 */
	public String getHeaderMediationFallBack()
	{
		String mediationFallBack = null;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-MEDIATION-FALLBACK") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-MEDIATION-FALLBACK")))
		{
			mediationFallBack = mResponseHeaders.get("X-VSERV-MEDIATION-FALLBACK");
		}

		return mediationFallBack;
	}

	public String getHeaderMarketPlace()
	{
		String marketPlace = null;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-MP") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-MP")))
		{
			marketPlace = mResponseHeaders.get("X-VSERV-MP");
		}

		return marketPlace;
	}

	/**
	 * The stored map itself, possibly null; changes made through it are seen by every getter.
	 */
	public Map<String, String> getAllHeaders()
	{
		return mResponseHeaders;
	}

	public String getHeaderReward()
	{
		String reward = null;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-REWARD") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-REWARD")))
			reward = mResponseHeaders.get("X-VSERV-REWARD");

		return reward;
	}

	/**
	 * Raw header text, null when absent or empty; interpreting it is left to the caller.
	 */
	public String getHeaderExtractMarkup()
	{
		String extractMarkup = null;
		if (mResponseHeaders != null && mResponseHeaders.containsKey("X-VSERV-ALLOW-EXTRACTION") && !TextUtils.isEmpty(mResponseHeaders.get("X-VSERV-ALLOW-EXTRACTION")))
		{
			extractMarkup = mResponseHeaders.get("X-VSERV-ALLOW-EXTRACTION");
		}

		return extractMarkup;
	}
}
