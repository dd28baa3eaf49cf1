// Stand-in for the publisher SDK's utilities, which no registry serves.
package com.cybeto.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Static helpers for a non-blank string check, a connectivity check on the active network,
 * deleting the app's data folder except lib, and restarting an activity in a fresh task.
 */
public class Utils {

    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Deletes everything in the app's data folder but its native libraries.
     */
    public static void clearApplicationData(Context context) {
        File[] children = context.getFilesDir().getParentFile().listFiles();
        if (children != null) {
            for (File child : children) {
                if (!child.getName().equals("lib")) {
                    delete(child);
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void restartApp(Context context, Class activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
