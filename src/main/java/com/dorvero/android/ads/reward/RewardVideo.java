/*
 * Pairs a wallet element with an optional RewardVideoDelegate for one rewarded-video entry. The
 * delegate starts as null and stays so until setDelegate is called, so getDelegate callers must
 * handle null.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

public class RewardVideo {

	private Context context;
	private WalletElement walletElement;
	private RewardVideoDelegate rewardedVideoDelegate;

	public RewardVideo(final Context context, WalletElement walletElement) {
		this.context = context;
		this.walletElement = walletElement;
		Log.i("vmax", "RewardVideo ");
	}

	public void setDelegate(RewardVideoDelegate rewardedVideoDelegate) {

		this.rewardedVideoDelegate = rewardedVideoDelegate;
		Log.i("vmax", "RewardVideo setDelegate");
	}
	
	public RewardVideoDelegate  getDelegate()
	{
		return rewardedVideoDelegate;
	}

	public WalletElement getWalletElement()
	{
		return walletElement;
	}
}
