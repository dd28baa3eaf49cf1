package com.dorvero.android.ads.wallet;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Holds one WalletElement per currency key name.
 */
public class Wallet {

	private static boolean log_Enabled = false;
	private HashMap<String, WalletElement> listOfWalletElements;

	private Context context;
	private static Wallet instance = null;

	/**
	 * Created on first call. Later calls ignore their context and return the first instance.
	 */
	public static Wallet getInstance(Context context) {
		if (instance == null) {
			if(log_Enabled) Log.i("vmax","Wallet getInstance :: ");
			instance = new Wallet(context);
		}else{
			if(log_Enabled) Log.i("vmax","Already present Wallet Instance :: ");
		}
		return instance;
	}

	public Wallet(Context context) {
		this.context = context;
		listOfWalletElements = new HashMap<String, WalletElement>();

	}


	/**
	 * <pre>Creating WalletElement for each currency type 
	 * ( it should be unique, No two same keys should be created )
	 * Eg: addWalletElement("gold")
	 * @param keyName - String - Type of currency - should be unique
	 * @return WalletElement - Each WalletElement applies to each currency type and all opertaions are performed on this object
	 */
	public WalletElement addWalletElement(String keyName) {
		// A null or empty key yields null; the exception only jumps to the catch below.
		WalletElement walletElement = null;
		try {
			if (keyName == null) {
				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");
			}
			else if (keyName.equals("")) {
				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");
				throw new Exception("Wallet key can not be null/empty");
			}
			else{
				walletElement = new WalletElement(context, keyName);

				if (listOfWalletElements != null) {
					// A repeated key replaces the earlier element in the map.
					listOfWalletElements.put(keyName, walletElement);
				}else{
					walletElement = null;
				}
			}

		} catch (Exception e) {
		}

		return walletElement;
	}

	/**
	 * Fetches element from wallet.
	 */
	public WalletElement getWalletElement(String keyName) {
		// Null for an empty map, a null or empty key, or an unknown key.
		if (listOfWalletElements != null && listOfWalletElements.size() > 0) {
			if (keyName != null && !keyName.equals("")) {
				if (listOfWalletElements.containsKey(keyName)) {
					return listOfWalletElements.get(keyName);
				}else{
					return null;
				}
			}else{
				return null;
			}
		}else{
			return null;
		}

	}

	/**
	 * Returns the live map itself, or null instead of an empty map.
	 */
	public HashMap<String, WalletElement> getWalletElements() {
		if (listOfWalletElements != null && listOfWalletElements.size() > 0) {
			return listOfWalletElements;
		}else{
			return null;
		}
	}
}
