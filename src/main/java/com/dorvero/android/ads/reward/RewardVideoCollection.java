/*
 * Keeps one process-wide registry of RewardVideo objects keyed by non-empty strings, built on the
 * first getInstance call with that call's context. Its behaviour mirrors OfferwallCollection
 * except that logging is on by default.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;

public class RewardVideoCollection {

	private Context context;

	private HashMap<String, RewardVideo> listOfRewardVideo;

	/** The instance. */
	private static RewardVideoCollection instance = null;

	private static boolean log_Enabled = true;

	public static RewardVideoCollection getInstance(final Context context) {
		if (instance == null) {
			if (log_Enabled)
				Log.i("vmax", "Wallet getInstance :: ");
			// The context passed here is kept for the lifetime of the singleton; contexts given to
			// later getInstance calls are ignored.
			instance = new RewardVideoCollection(context);
		} else {
			if (log_Enabled)
				Log.i("vmax", "Already present Wallet Instance :: ");
		}
		return instance;
	}

	private RewardVideoCollection(final Context context) {

		this.context = context;
		listOfRewardVideo = new HashMap<String, RewardVideo>();
	}

	/**
	 * Creates and stores a RewardVideo for a new key, or returns the one already stored, leaving
	 * its original wallet element and delegate in place. Null or empty keys are logged, the
	 * exception thrown for them is caught, and null is returned.
	 */
	public RewardVideo addRewardVideoElement(String key,
			WalletElement walletElement) {

		RewardVideo rewardvideo = null;

		try {
			if (key == null) {
				Log.i("vmax",
						"Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");
			}else if (key.equals("") ) {
				Log.i("vmax",
						"Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");
			}

			if (listOfRewardVideo == null) {

			} else {

				if (!listOfRewardVideo.containsKey(key)) {

					rewardvideo = new RewardVideo(context, walletElement);
					listOfRewardVideo.put(key, rewardvideo);
					if(log_Enabled) 	Log.i("unity", "RV created");
				} else {
					if(log_Enabled) 	Log.i("unity", "RV already present");
					rewardvideo = listOfRewardVideo.get(key);

				}

			}
		} catch (Exception e) {
			// an invalid key yields null
		}

		return rewardvideo;

	}

	/**
	 * Lookup only: it never creates an entry, and returns null when the registry is empty or the
	 * key is null, empty or unknown.
	 */
	public RewardVideo getRewardVideoElement(String key) {

		if (listOfRewardVideo != null) {

			if (listOfRewardVideo.size() <= 0) {

				if(log_Enabled) 	Log.i("Log", "listOfRewardVideo size is 0");
			} else {
				if (key == null || key.equals("")) {
					if(log_Enabled) 	Log.i("Log", "listOfRewardVideo keyname is null or empty");

				} else {
					if (listOfRewardVideo.containsKey(key)) {
						if(log_Enabled) 	Log.i("Log", "element is found");

						return listOfRewardVideo.get(key);
					} else {
						if(log_Enabled) 	Log.i("Log", "listOfRewardVideo doesnt have that key");

					}

				}

			}

		} else if(log_Enabled) 	Log.i("Log", "listOfRewardVideo is null");

		return null;
	}
}
