/*
 * Tests FlurryBanner's loadAd contract through a listener that records each callback as a string
 * in events. load puts the target FrameLayout under "adview" and the cache flag under "cacheAd" in
 * the local map, while server builds the server map from alternating keys and values. The
 * assertions check callback order, the TextView the banner adds to adView, and that onInvalidate
 * removes it and ends the FlurryAgent session.
 */
package com.dorvero.android.ads.mediation.partners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlurryBannerTest {
	final List<String> events = new ArrayList<>();
	final FrameLayout adView = new FrameLayout(RuntimeEnvironment.getApplication());
	final FlurryBanner banner = new FlurryBanner();
	final VmaxCustomAdListener listener = new VmaxCustomAdListener() {
		public void onAdLoaded(Object ad) { events.add("loaded"); }
		public void onAdFailed(int code) { events.add("failed" + code); }
		public void onAdShown() { events.add("shown"); }
		public void onAdClicked() { events.add("clicked"); }
		public void onLeaveApplication() { events.add("left"); }
	};

	void load(Object cacheAd, Map<String, Object> server) {
		Map<String, Object> local = new HashMap<>();
		local.put("adview", adView);
		local.put("cacheAd", cacheAd);
		banner.loadAd(RuntimeEnvironment.getApplication(), listener, local, server);
	}

	static Map<String, Object> server(String... kv) {
		Map<String, Object> m = new HashMap<>();
		// Arguments alternate key, value; an odd count makes the last key read past the end of the
		// array and throw.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test
	public void loadShowsBannerAndForwardsEvents() {
		// Without caching, the banner loads and shows once the looper idles. Its text is the
		// adspace value, and a click reports clicked followed by left.
		load(false, server("appid", "KEY", "adspace", "Top"));
		idle();
		assertEquals(List.of("loaded", "shown"), events);
		TextView shown = (TextView) adView.getChildAt(0);
		assertEquals("Top", shown.getText().toString());
		shown.performClick();
		assertEquals(List.of("loaded", "shown", "clicked", "left"), events);

		banner.onInvalidate();
		assertEquals(0, adView.getChildCount());
		assertFalse(FlurryAgent.isSessionActive());
	}

	@Test
	public void cacheMissingAppIdAndFetchError() {
		// With cacheAd true, only loaded is reported and nothing is added until showAd. With no
		// adspace, the text defaults to "Banner".
		load(true, server("appid", "KEY"));
		idle();
		assertEquals(List.of("loaded"), events);
		assertEquals(0, adView.getChildCount());
		banner.showAd();
		idle();
		assertEquals("Banner", ((TextView) adView.getChildAt(0)).getText().toString());
		assertEquals(List.of("loaded", "shown"), events);

		events.clear();
		// A missing appid or a null server map fails with code 0 right away, before any idle.
		load(false, server("adspace", "Top"));
		assertEquals(List.of("failed0"), events);
		load(false, null);
		assertEquals(List.of("failed0", "failed0"), events);

		events.clear();
		// An empty appid fails only after the looper idles. The banner from the earlier showAd
		// stays in adView.
		load(false, server("appid", ""));
		idle();
		assertEquals(List.of("failed0"), events);
		assertEquals(1, adView.getChildCount());
	}
}
