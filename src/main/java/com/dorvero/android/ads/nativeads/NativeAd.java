/*
 * Wraps a native ad's JSON content and wires chosen views so that a click opens the content's
 * CLICK_URL through an ACTION_VIEW intent in a new task.
 */
package com.dorvero.android.ads.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.api.VmaxAdView;

import org.json.JSONObject;

import java.util.List;

/**
 * One native ad, made from the ad's JSON content.
 */
public class NativeAd {

	private static final String CLICK_URL = "CLICK_URL";
	private JSONObject content;

	public NativeAd(JSONObject content) {
		this.content = content;
	}

	public JSONObject getContent() {
		return content;
	}

	/**
	 * Makes each listed view open the content's CLICK_URL when clicked.
	 */
	public void registerViewForInteraction(VmaxAdView vmaxAdView, ViewGroup adView, View nativeView, List<View> clickableViews) {
		for (View view : clickableViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key is read on each click, so the URL comes from the content as it is at
					// that moment.
					String clickUrl = content.optString(CLICK_URL);
					Log.i("vmax", "NativeAd click: " + clickUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
					// NEW_TASK lets startActivity work even when the view's context is not an
					// activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					v.getContext().startActivity(intent);
				}
			});
		}
	}
}
