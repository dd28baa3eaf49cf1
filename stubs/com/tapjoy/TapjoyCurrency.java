// Stand-in for Tapjoy's virtual currency service, whose SDK no registry serves. It keeps the
// currency earned per app id in memory (0 at first) instead of on Tapjoy's servers, and answers
// at once on the caller's thread. A request without an app id or secret key is refused.
package com.tapjoy;

import java.util.HashMap;
import java.util.Map;

public class TapjoyCurrency {

	public interface Callback {
		void onBalance(long balance);

		void onError(String message);
	}

	private static final Map<String, Long> balances = new HashMap<String, Long>();

	/** What the service records when the user earns currency (played by a test). */
	public static synchronized void earn(String appId, long amount) {
		balances.put(appId, balance(appId) + amount);
	}

	public static synchronized void getBalance(String appId, String secretKey, Callback callback) {
		if (isEmpty(appId) || isEmpty(secretKey))
			callback.onError("App id and secret key are required");
		else
			callback.onBalance(balance(appId));
	}

	/** Takes amount off the balance and reports what is left. */
	public static synchronized void spend(String appId, String secretKey, long amount, Callback callback) {
		if (isEmpty(appId) || isEmpty(secretKey))
			callback.onError("App id and secret key are required");
		else if (amount > balance(appId))
			callback.onError("Insufficient balance");
		else {
			balances.put(appId, balance(appId) - amount);
			callback.onBalance(balance(appId));
		}
	}

	private static long balance(String appId) {
		Long balance = balances.get(appId);
		return balance == null ? 0 : balance;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
