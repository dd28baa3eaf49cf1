/*
 * Holds the wallet element supplied at construction for one offerwall entry; OfferwallCollection
 * creates these and keys them by name.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

public class Offerwall {

	private Context context;
	private WalletElement walletElement;

	public Offerwall(final Context context, WalletElement walletElement) {
		this.context = context;
		this.walletElement = walletElement;
		Log.i("vmax", "Offerwall ");
	}
	
	public WalletElement getWalletElement()
	{
		return walletElement;
	}
}
