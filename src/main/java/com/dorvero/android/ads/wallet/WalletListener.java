package com.dorvero.android.ads.wallet;

/**
 * Receives an amount of virtual currency (a wallet element's balance, or the currency fetched
 * from Tapjoy) or the message of a failure.
 */
public interface WalletListener {

	public void onUpdateVirtualCurrency(long virtualCurrency);

	public void onUpdateFailedVirtualCurrency(String errormsg);
}
