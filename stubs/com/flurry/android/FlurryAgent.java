// Stand-in for Flurry's analytics agent, which no registry serves: it keeps the log settings and
// the API key it was initialised and started with, so the stand-in banner can tell whether a
// session runs.
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;

public final class FlurryAgent {

	private static boolean logEnabled;
	private static int logLevel;
	private static String initApiKey;
	private static String sessionApiKey;

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void init(Context context, String apiKey) {
		initApiKey = apiKey;
	}

	public static void onStartSession(Context context, String apiKey) {
		sessionApiKey = apiKey;
	}

	/**
	 * True once a session was started with an API key that has text.
	 */
	public static boolean isSessionActive() {
		return !TextUtils.isEmpty(sessionApiKey);
	}
}
