/*
 * Keeps a single process-wide registry mapping non-empty string keys to Offerwall objects.
 * getInstance builds it on the first call with that call's context, which every Offerwall it later
 * creates receives. addOfferwallElement creates or returns the entry for a key, and
 * getOfferwallElement looks one up, returning null on any miss.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;

public class OfferwallCollection {

	private Context context;

	private HashMap<String, Offerwall> listOfOfferwall;

	/** The instance. */
	private static OfferwallCollection instance = null;

	private static boolean log_Enabled = false;

	public static OfferwallCollection getInstance(final Context context) {
		if (instance == null) {
			if (log_Enabled)
				Log.i("vmax", "Wallet getInstance :: ");
			instance = new OfferwallCollection(context);
		} else {
			if (log_Enabled)
				Log.i("vmax", "Already present Wallet Instance :: ");
		}
		return instance;
	}

	private OfferwallCollection(final Context context) {

		this.context = context;
		listOfOfferwall = new HashMap<String, Offerwall>();
	}

	/**
	 * Returns the existing Offerwall when the key is already registered, ignoring the new
	 * walletElement, so a second add with the same key keeps the first element. A null or empty
	 * key is logged and the exception thrown for it is caught, giving null.
	 */
	public Offerwall addOfferwallElement(String key,
			WalletElement walletElement) {

		Offerwall offerwall = null;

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

			if (listOfOfferwall == null) {

			} else {

				if (!listOfOfferwall.containsKey(key)) {

					offerwall = new Offerwall(context, walletElement);
					listOfOfferwall.put(key, offerwall);
				if(log_Enabled) 	Log.i("unity", "Offerwall created");
				} else {
					if(log_Enabled) 	Log.i("unity", "Offerwall already present");
					offerwall = listOfOfferwall.get(key);

				}

			}
		} catch (Exception e) {
			// an invalid key yields null
		}

		return offerwall;

	}

	/**
	 * Returns null for an empty registry, a null or empty key, or an unknown key; the only
	 * non-null result is the stored entry.
	 */
	public Offerwall getOfferwallElement(String key) {

		if (listOfOfferwall != null) {

			if (listOfOfferwall.size() <= 0) {

				if(log_Enabled) Log.i("Log", "listOfOfferwall size is 0");
			} else {
				if (key == null || key.equals("")) {
					if(log_Enabled) Log.i("Log", "listOfOfferwall keyname is null or empty");

				} else {
					if (listOfOfferwall.containsKey(key)) {
						Log.i("Log", "element is found");

						return listOfOfferwall.get(key);
					} else {
						if(log_Enabled) Log.i("Log", "listOfOfferwall doesnt have that key");

					}

				}

			}

		} else if(log_Enabled) Log.i("Log", "listOfOfferwall is null");

		return null;
	}
}
