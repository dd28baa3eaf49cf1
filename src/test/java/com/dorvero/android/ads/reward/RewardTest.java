/*
 * Checks the keyed registries for reward videos and offerwalls, and the popup texts that
 * RewardVideoDelegate's handlers store. Registrations go through the getInstance collections by
 * string key. The popup tests call the handlers and then read the delegate's statically imported
 * text fields, so each result shows what the last handler call left behind. The static Unity flag
 * on VmaxAdView changes which texts the handlers keep, and the test resets it after use.
 */
package com.dorvero.android.ads.reward;

import static com.dorvero.android.ads.reward.RewardVideoDelegate.*;
import static org.junit.Assert.*;

import android.content.Context;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.wallet.WalletElement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	Context ctx = RuntimeEnvironment.getApplication();
	RewardVideoDelegate delegate = new RewardVideoDelegate(ctx) {};

	@Test
	public void registersByKey() {
		WalletElement gold = new WalletElement(ctx, "gold");
		RewardVideo video = RewardVideoCollection.getInstance(ctx).addRewardVideoElement("rv1", gold);
		video.setDelegate(delegate);
		// The lookup by the same key hands back an element that carries the delegate set on the
		// returned one.
		assertSame(delegate, RewardVideoCollection.getInstance(ctx).getRewardVideoElement("rv1").getDelegate());
		Offerwall wall = OfferwallCollection.getInstance(ctx).addOfferwallElement("ow1", gold);
		assertSame(wall, OfferwallCollection.getInstance(ctx).getOfferwallElement("ow1"));
	}

	@Test
	public void firstRegistrationWinsAndEmptyKeyRefused() {
		RewardVideoCollection videos = RewardVideoCollection.getInstance(ctx);
		OfferwallCollection walls = OfferwallCollection.getInstance(ctx);
		WalletElement a = new WalletElement(ctx, "a"), b = new WalletElement(ctx, "b");
		// A second registration under a taken key returns the first element, and the first wallet
		// element stays attached.
		assertSame(videos.addRewardVideoElement("rv2", a), videos.addRewardVideoElement("rv2", b));
		assertSame(a, videos.getRewardVideoElement("rv2").getWalletElement());
		assertSame(walls.addOfferwallElement("ow2", a), walls.addOfferwallElement("ow2", b));
		assertSame(a, walls.getOfferwallElement("ow2").getWalletElement());
		// An empty or null key is refused with null, and an unknown or empty key finds nothing.
		assertNull(videos.addRewardVideoElement("", a));
		assertNull(walls.addOfferwallElement(null, a));
		assertNull(videos.getRewardVideoElement("rv3"));
		assertNull(walls.getOfferwallElement(""));
	}

	/**
	 * Eight texts in the order that all() joins them: message, then title, for the pre, post,
	 * no-fill and interrupt popups.
	 */
	static final String DEFAULTS = "Watch the video and earn <rewardAmt> <currencyName>|Watch Video|You've earned <rewardAmt>"
			+ " <currencyName>|Video Complete|No Video available at the moment!|Alert|You might lose your reward? Are you sure you want to skip|Alert";

	String all(String m, String t) {
		// Each handler must return true; the impression-cap handler takes no text and adds nothing
		// to the joined string.
		assertTrue(delegate.handleShowPrePopup(m, t) && delegate.handleShowPostPopup(m, t) && delegate.handleNoFillPopup(m, t)
				&& delegate.handleAdInterruptedPopup(m, t) && delegate.handleImpressionCapPopup());
		return String.join("|", preMessage, preTitle, postMessage, postTitle, noFillMessage, noFillTitle, interruptMessage, interruptTitle);
	}

	@Test
	public void popupsKeepTexts() {
		// Non-empty texts are kept as given for every popup.
		assertEquals("M|T|M|T|M|T|M|T", all("M", "T"));
		// An empty message and a null title fall back to the defaults for every popup.
		assertEquals(DEFAULTS, all("", null));
	}

	@Test
	public void unityReadsStringResources() {
		// Seeds every text field with "old" so that the next call shows which fields it leaves
		// alone.
		all("old", "old");
		VmaxAdView.isUnityPresent = true;
		try {
			// With the flag on, the given message "x" is replaced by the default, and the empty
			// title leaves each title at "old"; the pattern turns the three title strings into
			// "old", with "Alert" changed in both places.
			assertEquals(DEFAULTS.replaceAll("\\|(Watch Video|Video Complete|Alert)", "|old"), all("x", ""));
			// A non-empty title is not kept either: every field comes out as the default.
			assertEquals(DEFAULTS, all("x", "x"));
		} finally {
			// The flag is static, so it is cleared even on failure, which keeps the other tests on
			// the normal path.
			VmaxAdView.isUnityPresent = false;
		}
	}
}
