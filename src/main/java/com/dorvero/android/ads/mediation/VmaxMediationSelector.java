package com.dorvero.android.ads.mediation;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.wallet.WalletListener;
import com.tapjoy.TapjoyCurrency;

import java.util.Map;

/**
 * Mediation selector. Only the Tapjoy currency fetch that the wallet calls is here.
 */
public class VmaxMediationSelector {

	private Context context;

	/**
	 * The ad view, the ad response's headers and the ad listener are not needed by the currency
	 * fetch and are not kept.
	 */
	public VmaxMediationSelector(Context context, VmaxAdView vmaxAdView, Map<String, String> headers, Object adListener) {
		this.context = context;
	}

	/**
	 * Reports the currency earned under appId and spends it at Tapjoy, so that a later call does
	 * not report it again. It is reported only once the spend succeeded; any failure reaches
	 * onUpdateFailedVirtualCurrency.
	 */
	public void getCurrency(final WalletListener walletListener, final String appId, final String secretKey) {
		Log.i("vmax", "getCurrency appId: " + appId);
		TapjoyCurrency.getBalance(appId, secretKey, new TapjoyCurrency.Callback() {

			@Override
			public void onBalance(final long earned) {
				TapjoyCurrency.spend(appId, secretKey, earned, new TapjoyCurrency.Callback() {

					@Override
					public void onBalance(long left) {
						Log.i("vmax", "getCurrency earned: " + earned);
						walletListener.onUpdateVirtualCurrency(earned);
					}

					@Override
					public void onError(String message) {
						walletListener.onUpdateFailedVirtualCurrency(message);
					}
				});
			}

			@Override
			public void onError(String message) {
				Log.i("vmax", "getCurrency failed: " + message);
				walletListener.onUpdateFailedVirtualCurrency(message);
			}
		});
	}
}
