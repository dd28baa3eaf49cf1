/*
 * Keeps one virtual-currency balance per key name in a SharedPreferences file, stored as AES
 * cipher text under that name, with the AES key itself kept in the same file. awardVirtualCurrency
 * and spendVirtualCurrency read the balance through decryptData, change it, write it back through
 * encryptData and report the new value or an error to walletListener, which must be set first.
 * getTotalVirtualCurrency first asks the mediation selector for currency earned under each Tapjoy
 * app id saved in a second preferences file, then either awards what came back or reports the
 * stored balance. Most exceptions are caught and dropped without any callback.
 */
package com.dorvero.android.ads.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.dorvero.android.ads.mediation.VmaxMediationSelector;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class WalletElement {

	private Context context;
	public String keyName;
	public int iconid = 0;

	/**
	 * Holds the "vmax_incent" file: one entry per currency key plus the Base64 AES key under
	 * secret_key.
	 */
	private SharedPreferences currencyPreferences;
	/**
	 * secret_key is the preference name of the stored AES key, in the same file as the balances,
	 * so a currency key equal to it would address the same entry; secret_value is overwritten with
	 * the stored key each time it is read.
	 */
	private String secret_key = "key";
	private String secret_value = "value";
	private boolean log_Enabled = true;
	/**
	 * Shared with the callbacks in getTotalVirtualCurrency: count tallies finished Tapjoy queries
	 * and totalTapjoyvc sums successful amounts, and both are reset at the start of each call.
	 */
	private int count = 0;
	private long totalTapjoyvc = 0;

	/**
	 * awardVirtualCurrency adds nothing to a balance already at this value.
	 */
	private final long MAX_LIMIT = Long.MAX_VALUE;
	public String drawableIconName = "";
	/**
	 * Registering listener for sending Virtual Currency and notify the status
	 *
	 */
	public WalletListener walletListener;
	/**
	 *  Tapjoy
	 */
	private SharedPreferences tapjoyPreferences;
	/**
	 * Preferences file read by getTotalVirtualCurrency for comma-separated Tapjoy "appid" and
	 * "secretkey" values.
	 */
	String TAPJOY = "vmax_tapjoy";
	String VMAX_INCENT="vmax_incent";

	public WalletElement(Context context, String keyName) {
		this.context = context;
		this.keyName = keyName;

		// MODE_MULTI_PROCESS exists from Honeycomb on; older versions fall back to MODE_PRIVATE.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			currencyPreferences=context.getSharedPreferences(VMAX_INCENT, Context.MODE_MULTI_PROCESS);
		else
			currencyPreferences = context.getSharedPreferences(VMAX_INCENT, Context.MODE_PRIVATE);

		if (keyName == null || keyName.equals("")) {
			Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");
		}
		else if(!currencyPreferences.contains(keyName)){
			// A new key gets its own name as a placeholder value, which is not cipher text, and
			// decryptData yields 0 when decoding, decryption or parsing throws. An existing entry
			// is left as is, so the balance survives new WalletElement objects.
			currencyPreferences.edit().putString(keyName, keyName).commit();
			Log.i("vmax","Key created");
		}
		else{
			Log.i("vmax","Error Code : 3001 , Error Message : The requested key already exists");
		}
	}

	/**
	 *
	 *<pre>Setting custom currency name
	 *<b> Usage: </b>
	 *setCurrencyName("gold");
	 *
	 * @param currencyName - String - currency name
	 */
	public void setCurrencyName(String currencyName) {
		// keyName is also the preference key for the balance, so after a rename, award, spend and
		// show report "Wallet Element is not created." unless an entry under the new name already
		// exists.
		this.keyName = currencyName;
	}


	/**
	 *
	 *<pre>Setting custom currency icon
	 *<b> Usage: </b>
	 *setCurrencyIcon(R.drawable.ic_launcher);
	 *
	 * @param currencyIcon - int - Icon resource
	 */
	public void setCurrencyIcon(int currencyIcon) {
		iconid = currencyIcon;
	}


	/**
	 *
	 *<pre>Setting custom currency icon name
	 *<b> Usage: </b>
	 * setCurrencyIconName("icon_name");
	 *
	 * @param currencyIconName - String - Icon name
	 */
	public void setCurrencyIconName(String currencyIconName) {
		drawableIconName = currencyIconName;
		// getIdentifier returns 0 when the app package has no drawable of that name, the same
		// value used here for an empty or null name.
		if(drawableIconName != null && !drawableIconName.equals(""))
			iconid = context.getResources().getIdentifier(drawableIconName, "drawable", context.getPackageName());
		else
			iconid = 0;
	}

	/**This API returns total virtual currency from existing wallet element and tapjoy earned virtual currency   **/
	public void getTotalVirtualCurrency() {
		if(log_Enabled)Log.i("vmax","getTotalVirtualCurrency :: " + keyName);
		// Reset before any query starts so that totals from a previous call do not carry over.
		count = 0;
		totalTapjoyvc = 0;
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				tapjoyPreferences = context.getSharedPreferences(TAPJOY, Context.MODE_MULTI_PROCESS);
			else
				tapjoyPreferences = context.getSharedPreferences(TAPJOY, Context.MODE_PRIVATE);

			// Without a saved Tapjoy app id, only the stored balance is reported (else branch).
			if(tapjoyPreferences.contains("appid")){
				String tapjoyAppId = tapjoyPreferences.getString("appid", null);
				String tapjoySecretKey = tapjoyPreferences.getString("secretkey", null);
				if(log_Enabled){
					Log.i("vmax","getTotalVirtualCurrency tapjoyAppId:: " + tapjoyAppId);
				}
				VmaxMediationSelector vmaxMediationSelector = new VmaxMediationSelector(context, null, null, null);
				// With several ids, one query runs per id, paired with the secret key at the same
				// index, and whichever callback brings count up to the number of ids decides the
				// outcome. For example, with ids "a,b" where a returns 10 and b fails last, count
				// reaches 2 in the failure callback, so the stored balance is shown and the 10 is
				// not awarded.
				if(tapjoyAppId.indexOf(',')!=-1){
					final String [] appIdArray = tapjoyAppId.split(",");
					String [] secretKeyArray = tapjoySecretKey.split(",");

					for(int i=0;i<appIdArray.length;i++){
						vmaxMediationSelector.getCurrency(new WalletListener() {

							@Override
							public void onUpdateVirtualCurrency(long virtualCurrency) {
								count++;
								if(log_Enabled)Log.i("vmax","onUpdateVirtualCurrency  count:: " + count);
								totalTapjoyvc+=virtualCurrency;
								if(count==appIdArray.length){
									if(log_Enabled)Log.i("vmax","getTotalVirtualCurrency final count:: ");
									// Adds only the sum of successful amounts to the stored
									// balance.
									awardVirtualCurrency(totalTapjoyvc);
								}
							}

							@Override
							public void onUpdateFailedVirtualCurrency(
									String errormsg) {
								count++;
								if(log_Enabled)Log.i("vmax","onUpdateFailedVirtualCurrency  count:: " + count);
								if(count==appIdArray.length){
									if(log_Enabled)Log.i("vmax","getTotalVirtualCurrency final count:: ");
									showVirtualCurrency();
								}

							}
						}, appIdArray[i], secretKeyArray[i]);
					}
				}else{
					// With a single id, the query runs only when a listener is set; otherwise
					// nothing is reported.
					if(walletListener!=null){
						vmaxMediationSelector.getCurrency(new WalletListener() {

							@Override
							public void onUpdateVirtualCurrency(long virtualCurrency) {
								awardVirtualCurrency(virtualCurrency);
							}

							@Override
							public void onUpdateFailedVirtualCurrency(
									String errormsg) {
								showVirtualCurrency();
							}
						}, tapjoyAppId, tapjoySecretKey);
					}
				}
			}else{
				showVirtualCurrency();
			}
			if(log_Enabled)Log.i("vmax","getTotalVirtualCurrency process complete:: ");
		} catch (Exception e) {
		}
	}

	private void showVirtualCurrency() {
		// Reports the decrypted stored balance, or a failure if this key was never created;
		// walletListener must not be null here.
		if (currencyPreferences.contains(keyName)) {
			String encryptedCurrency = currencyPreferences.getString(keyName, keyName);
			if(log_Enabled)Log.i("vmax","Encrypted currency: " + encryptedCurrency);
			long balance = decryptData(encryptedCurrency);
			walletListener.onUpdateVirtualCurrency(balance);
		}else{
			walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");
		}
	}

	public void awardVirtualCurrency(long awardVirtualCurrency){
		try {
			// Negative amounts are rejected before any read, while zero passes through.
			if(awardVirtualCurrency<0)
				walletListener.onUpdateFailedVirtualCurrency("Invalid virtual currency");
			else{
				Log.i("vmax","awardVirtualCurrency :: " + keyName);
				if (currencyPreferences.contains(keyName)) {
					String encryptedCurrency = currencyPreferences.getString(keyName, keyName);
					long balance = decryptData(encryptedCurrency);

					// the sum turns non-positive on overflow
					if(balance<MAX_LIMIT && balance + awardVirtualCurrency > 0 ) {
						// Worked cases: balance 40 plus 10 stores and reports 50; balance 0 plus 0
						// gives a sum of 0, so nothing is written and 0 is reported; balance
						// Long.MAX_VALUE - 5 plus 10 wraps negative, and the old balance is
						// reported.
						long updatedBalance = balance + awardVirtualCurrency;
						encryptData(updatedBalance);
						walletListener.onUpdateVirtualCurrency(updatedBalance);
					} else{
						walletListener.onUpdateVirtualCurrency(balance);
					}
				} else{
					walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");
				}
			}
		}catch (NumberFormatException e){
		}catch (Exception e){
		}
	}


	public String getKey() {
		return keyName;
	}

	/**
	 * <pre> This API will help to spend virtual currency earned by users.
	 * If user has sufficient currency, requested amount of virtual currency deducted from user balance and notified via Wallet listener 
	 * else listener notifies error to spending currency
	 * <b>Usage</b>
	 * spendVirtualCurrency(5)
	 * 
	 * @param spendVirtualCurrency - long - Requested amount of virtual currency to spend 
	 */
	public void spendVirtualCurrency(long spendVirtualCurrency) {
		if(log_Enabled)Log.i("vmax","setSpendVirtualCurrency :: " + keyName);
		try {
			if(spendVirtualCurrency<0)
				walletListener.onUpdateFailedVirtualCurrency("Invalid virtual currency");
			else{
				if (currencyPreferences.contains(keyName)) {
					String encryptedCurrency = currencyPreferences.getString(keyName, keyName);
					if(log_Enabled)Log.i("vmax","Encrypted currency: " + encryptedCurrency);
					long balance = decryptData(encryptedCurrency);
					// With a balance of 12, spending 5 stores 7 and spending 12 stores 0, while
					// spending 13 reports insufficient currency and leaves 12.
					if(balance>=spendVirtualCurrency ){
						long updatedBalance = balance - spendVirtualCurrency;
						encryptData(updatedBalance);
						if(log_Enabled)Log.i("vmax","updatedBalance: " + updatedBalance);
						walletListener.onUpdateVirtualCurrency(updatedBalance);
					}
					else {
						walletListener.onUpdateFailedVirtualCurrency("Insufficient currency to spend");
					}

				} else{
					walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");
				}
			}

		} catch (Exception e) {
		}
	}

	public void setWalletListener(WalletListener walletListener) {
		this.walletListener = walletListener;
	}

	private void encryptData(long currency){
		// Makes sure an AES key exists before encrypting; if none is stored afterwards, the if
		// below skips the write and the old value stays.
		generateSecretKey();
		try {
			final Cipher c = Cipher.getInstance("AES");
			if (currencyPreferences.contains(secret_key)) {
				secret_value = currencyPreferences.getString(secret_key, "");
				byte[] encodedKey = Base64.decode(secret_value, Base64.DEFAULT);

				SecretKey originalKey = new SecretKeySpec(encodedKey,0, encodedKey.length, "AES");
				c.init(Cipher.ENCRYPT_MODE, originalKey);

				// The plaintext is the decimal string of the balance in UTF-8, so 50 becomes the
				// bytes of "50", which decryptData parses back with Long.parseLong.
				String encryptedCurrency = Base64.encodeToString(c.doFinal(String.valueOf(currency).getBytes("UTF-8")), Base64.DEFAULT );
				currencyPreferences.edit().putString(keyName, encryptedCurrency).commit();


			}
		} catch (Exception e) {
		}

	}

	private long decryptData(String encryptedCurrency){
		generateSecretKey();
		// 0 is also the result when no key is stored, the input is null or empty, any step throws,
		// or the plaintext is empty.
		long currency = 0;
		try {
			if (currencyPreferences.contains(secret_key)) {
				if(encryptedCurrency != null && !encryptedCurrency.equals("")){
					secret_value = currencyPreferences.getString(secret_key, "");
					final Cipher c = Cipher.getInstance("AES");

					byte[] encodedKey = Base64.decode(secret_value, Base64.DEFAULT);
					SecretKey originalKey = new SecretKeySpec(encodedKey,0, encodedKey.length, "AES");

					c.init(Cipher.DECRYPT_MODE, originalKey);
					byte[] decodedByte = c.doFinal(Base64.decode(encryptedCurrency, Base64.DEFAULT));

					String bytesString =  new String(decodedByte, "UTF-8");
					if(!bytesString.equals("")){
						currency = Long.parseLong(bytesString);
					}
				}
			}
		}
		catch (Exception e) {
		}
		return currency;
	}


	/**
	 *
	 * @return : generates secret key and returns it
	 */
	private String generateSecretKey(){
		String stringKey = "";
		// The key is created once per preferences file and reused afterwards; balances can only be
		// read with the key they were encrypted with.
		if (currencyPreferences.contains(secret_key)) {
			secret_value = currencyPreferences.getString(secret_key, "");
			stringKey = secret_value;
		}else{
			try {

				SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				KeyGenerator kg = KeyGenerator.getInstance("AES");
				// Draws a 128-bit AES key from a SHA1PRNG SecureRandom and stores it
				// Base64-encoded under secret_key; if any step throws, no key is stored.
				kg.init(128, sr);

				SecretKey originalKey = new SecretKeySpec(kg.generateKey().getEncoded(), "AES");
				stringKey = Base64.encodeToString(originalKey.getEncoded(), Base64.DEFAULT);
				currencyPreferences.edit().putString(secret_key, stringKey).commit();

			} catch (Exception e) {
			}
		}
		return stringKey;
	}

}
