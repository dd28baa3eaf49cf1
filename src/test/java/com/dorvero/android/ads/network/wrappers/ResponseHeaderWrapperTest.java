/*
 * Tests ResponseHeaderWrapper's parsing of X-VSERV-* response headers into typed values with
 * defaults. Parsing also changes static state: the context header lands in sVservContextHeader,
 * and the orientation header is passed on to UnityBridge and UnityBridgeIncent. wrap builds the
 * header map from alternating name and value arguments.
 */
package com.dorvero.android.ads.network.wrappers;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.unity.plugin.android.UnityBridge;
import com.dorvero.unity.plugin.android.UnityBridgeIncent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHeaderWrapperTest {

	/**
	 * Arguments alternate header name and value; an odd count throws on the missing value.
	 */
	static ResponseHeaderWrapper wrap(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return new ResponseHeaderWrapper(m);
	}

	@Test
	public void readsHeadersAndForwardsOrientation() {
		// "Billboard" as ad type maps to UX_INTERSTITIAL, "Banner" as zone type to UX_BANNER, and
		// "1" turns on disabling the media cache.
		ResponseHeaderWrapper h = wrap("X-VSERV-DELAY", "5", "X-VSERV-AD-TYPE", "Billboard", "X-VSERV-CONTEXT", "ctx",
				"X-VSERV-AD-REFRESH-RATE", "30", "X-VSERV-IMAGE-WIDTH", "320", "X-VSERV-IMAGE-HEIGHT", "50",
				"X-VSERV-ZONE-TYPE", "Banner", "X-VSERV-MEDIATION", "med", "X-VSERV-DISABLE-MEDIACACHE", "1",
				"X-VSERV-AD-ORIENTATION", "LandScape");
		assertEquals(5, h.getCloseButtonDelay());
		assertEquals(VmaxAdView.UX_INTERSTITIAL, h.getAdType());
		assertEquals("ctx", h.getContextHeader());
		assertEquals("ctx", ResponseHeaderWrapper.sVservContextHeader);
		assertEquals(30, h.getHeaderRefreshRate());
		assertEquals(320, h.getHeaderAdWidth());
		assertEquals(50, h.getHeaderAdHeight());
		assertEquals(VmaxAdView.UX_BANNER, h.getHeaderAdType());
		assertEquals("med", h.getHeaderMediation());
		assertTrue(h.getHeaderShouldDiableMediaCache());
		// "LandScape" overrides the portrait fallback passed in and is forwarded as "landscape" to
		// both bridges.
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, h.getHeaderOrientation(SCREEN_ORIENTATION_PORTRAIT));
		assertEquals("landscape", UnityBridge.getOrientation());
		assertEquals("landscape", UnityBridgeIncent.getOrientation());
	}

	@Test
	public void defaultsForAbsentEmptyAndOddValues() {
		// The static orientation is reset so that the assert after the loop shows absent or empty
		// orientation headers leave it untouched.
		UnityBridge.setOrientation(null);
		// A null map and empty values give the same defaults: delay 0, types and refresh rate -1,
		// width -2, empty or null strings, and the fallback orientation returned unchanged. The
		// context static becomes "blank_header".
		for (ResponseHeaderWrapper h : new ResponseHeaderWrapper[] { new ResponseHeaderWrapper(null), wrap("X-VSERV-DELAY", "",
				"X-VSERV-AD-ORIENTATION", "") }) {
			assertEquals(0, h.getCloseButtonDelay());
			assertEquals(-1, h.getAdType());
			assertEquals("", h.getContextHeader());
			assertEquals("", h.getStoreHeader());
			assertEquals(-1, h.getHeaderRefreshRate());
			assertEquals(-2, h.getHeaderAdWidth());
			assertEquals(-1, h.getHeaderAdType());
			assertNull(h.getHeaderMediation());
			assertNull(h.getHeaderReward());
			assertFalse(h.getHeaderShouldDiableMediaCache());
			assertEquals(SCREEN_ORIENTATION_SENSOR, h.getHeaderOrientation(SCREEN_ORIENTATION_SENSOR));
		}
		assertNull(UnityBridge.getOrientation());
		assertEquals("blank_header", ResponseHeaderWrapper.sVservContextHeader);

		// Unrecognised values give defaults: "soon" gives delay 0, "banner" as ad type gives -1,
		// zone "Other" gives UX_INTERSTITIAL, and "2" does not disable the cache. "upside" gives
		// SCREEN_ORIENTATION_UNSPECIFIED and is forwarded as "unspecified".
		ResponseHeaderWrapper h = wrap("X-VSERV-DELAY", "soon", "X-VSERV-AD-TYPE", "banner", "X-VSERV-ZONE-TYPE", "Other",
				"X-VSERV-DISABLE-MEDIACACHE", "2", "X-VSERV-AD-ORIENTATION", "upside");
		assertEquals(0, h.getCloseButtonDelay());
		assertEquals(-1, h.getAdType());
		assertEquals(VmaxAdView.UX_INTERSTITIAL, h.getHeaderAdType());
		assertFalse(h.getHeaderShouldDiableMediaCache());
		assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, h.getHeaderOrientation(SCREEN_ORIENTATION_PORTRAIT));
		assertEquals("unspecified", UnityBridgeIncent.getOrientation());
	}
}
