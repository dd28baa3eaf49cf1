// Stand-in for Flurry's analytics agent, which no registry serves: it keeps a session per API key,
// so the stand-in banner can tell whether a session runs.
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;

public final class FlurryAgent {

	private static String sessionApiKey;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogLevel(int level) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionApiKey = null;
	}

	/**
	 * True once a session was started with an API key that has text.
	 */
	public static boolean isSessionActive() {
		return !TextUtils.isEmpty(sessionApiKey);
	}
}
