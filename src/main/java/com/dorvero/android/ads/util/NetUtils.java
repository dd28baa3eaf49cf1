/*
 * Reads the default WebView user agent once, keeps it for the whole process and hands it out as a
 * User-Agent header map.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class NetUtils {
    private static final String TAG = NetUtils.class.getSimpleName();

    /**
     * Filled by the first getUserAgent call and shared by all later callers.
     */
    private static String mUserAgent = null;

    /**
     * A WebView is built only on the first call.
     */
    public static String getUserAgent(Context mContext) {
        if (mUserAgent == null) {
            WebView w = new WebView(mContext);
            mUserAgent = w.getSettings().getUserAgentString();
        }
        return mUserAgent;
    }

    public static Map<String, String> getUserAgentHeader(Context mContext) {
        // Stays empty when the context is null or reading the user agent throws.
        Map<String, String> headers = new HashMap<>();

        try {
            if (mContext != null) {
                headers.put("User-Agent", NetUtils.getUserAgent(mContext));
            }
        } catch (Exception ex) {
            // header is left out when the user agent can't be read
        }

        return headers;
    }
}
