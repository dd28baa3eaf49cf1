package com.cybeto.gamewall.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cybeto.sdk.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads icons and keeps their bytes in memory by URL.
 */
public class AssetsManager {
    private static final String TAG = AssetsManager.class.getSimpleName();

    private static AssetsManager instance;

    private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();

    public static synchronized AssetsManager getInstance() {
        if (instance == null) {
            instance = new AssetsManager();
        }
        return instance;
    }

    /**
     * Loads the task's icon from the cache, or downloads it off the UI thread, and hands the
     * bitmap to the task on the UI thread.
     */
    public void runIconTask(final AssetsManagerSetBitmapTask task) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... none) {
                if (task.url == null) {
                    return null;
                }
                byte[] bytes = cache.get(task.url.toString());
                if (bytes == null) {
                    try {
                        bytes = download(task.url);
                        cache.put(task.url.toString(), bytes);
                    } catch (Exception e) {
                        Logger.warn(TAG, "Failed to load {0}: {1}", task.url, e);
                    }
                }
                return bytes;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                task.bitmapLoadedPost(makeBitmap(bytes, task.context, task.sourceImageDPI.getDensity()));
            }
        }.execute();
    }

    private static byte[] download(URL url) throws Exception {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The cached bytes of the URL, or null; never goes to the network.
     */
    public byte[] getCachedBitmap(Context context, URL url) {
        return url == null ? null : cache.get(url.toString());
    }

    /**
     * Decodes bytes drawn for sourceDensity at the screen's density; null for null or
     * undecodable bytes.
     */
    public Bitmap makeBitmap(byte[] bytes, Context context, int sourceDensity) {
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = sourceDensity;
        options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
