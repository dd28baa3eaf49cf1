/*
 * Tests the balances kept by WalletElement and how getTotalVirtualCurrency merges in currency
 * earned on Tapjoy. The listener records the last balance, the number of updates and the last
 * error. tapjoy() writes comma-separated app ids and secret keys into the "vmax_tapjoy"
 * preferences, which the totals then take into account. Elements made by separate Wallet objects
 * under the same key share one balance.
 */
package com.dorvero.android.ads.wallet;

import static org.junit.Assert.*;

import android.content.Context;
import com.cybeto.gamewall.R;
import com.tapjoy.TapjoyCurrency;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Starts at -1 so that a missing callback cannot pass for a zero balance.
	 */
	long last = -1;
	int updates;
	String error;
	WalletListener listener = new WalletListener() {
		public void onUpdateVirtualCurrency(long v) { last = v; updates++; }
		public void onUpdateFailedVirtualCurrency(String e) { error = e; }
	};

	WalletElement element(String key) {
		WalletElement we = new Wallet(ctx).addWalletElement(key);
		we.setWalletListener(listener);
		return we;
	}

	void tapjoy(String ids, String keys) {
		// commit writes at once, so the next total already sees the ids.
		ctx.getSharedPreferences("vmax_tapjoy", 0).edit().putString("appid", ids).putString("secretkey", keys).commit();
	}

	@Test
	public void keepsBalanceWithTapjoyCurrency() {
		Wallet wallet = new Wallet(ctx);
		WalletElement gold = wallet.addWalletElement("gold");
		assertSame(gold, wallet.getWalletElement("gold"));
		gold.setWalletListener(listener);
		gold.awardVirtualCurrency(100);
		gold.spendVirtualCurrency(40);
		// 100 awarded less 40 spent leaves 60.
		assertEquals(60, last);
		gold.setCurrencyIconName("vmax_currency_icon");
		// The icon name is resolved to its drawable resource id.
		assertEquals(R.drawable.vmax_currency_icon, gold.iconid);
		tapjoy("tj1", "sk1");
		TapjoyCurrency.earn("tj1", 25);
		gold.getTotalVirtualCurrency();
		// The 25 earned under "tj1" is added: 60 + 25 = 85.
		assertEquals(85, last);
		element("gold").getTotalVirtualCurrency();
		// A new Wallet's "gold" element reports the same 85, so the balance is kept by key and the
		// Tapjoy amount is not added a second time.
		assertEquals(85, last);
		assertNull(error);
	}

	@Test
	public void refusesBadAmounts() {
		WalletElement we = element("gems");
		we.awardVirtualCurrency(10);
		// Spending more than the 10 held fails with an error.
		we.spendVirtualCurrency(11);
		assertEquals("Insufficient currency to spend", error);
		error = null;
		we.spendVirtualCurrency(-1);
		assertEquals("Invalid virtual currency", error);
		error = null;
		we.awardVirtualCurrency(-1);
		assertEquals("Invalid virtual currency", error);
		// The failed calls left the balance at 10, so spending 10 leaves 0.
		we.spendVirtualCurrency(10);
		assertEquals(0, last);
		we.setCurrencyIconName("no_such_icon");
		// An unknown icon name leaves the id at 0.
		assertEquals(0, we.iconid);
		assertNull(new Wallet(ctx).addWalletElement(""));
	}

	@Test
	public void totalsTapjoyCurrencyOnce() {
		WalletElement we = element("coins");
		we.awardVirtualCurrency(5);
		we.getTotalVirtualCurrency();
		assertEquals(5, last);
		tapjoy("tj2,tj3", "sk2,sk3");
		TapjoyCurrency.earn("tj2", 10);
		TapjoyCurrency.earn("tj3", 20);
		updates = 0;
		we.getTotalVirtualCurrency();
		we.getTotalVirtualCurrency();
		// 5 + 10 + 20 = 35 after two totals, and each total reports once, so each Tapjoy amount is
		// counted only once.
		assertEquals(35, last);
		assertEquals(2, updates);
		tapjoy("tj4", "");
		TapjoyCurrency.earn("tj4", 1);
		we.getTotalVirtualCurrency();
		// With an empty secret key, the 1 earned under "tj4" is not counted, and the 30 already
		// merged stays in the balance.
		assertEquals(35, last);
		assertNull(error);
	}
}
