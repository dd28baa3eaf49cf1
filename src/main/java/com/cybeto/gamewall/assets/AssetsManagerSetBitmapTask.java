package com.cybeto.gamewall.assets;

import android.content.Context;
import android.graphics.Bitmap;

import java.net.URL;

/**
 * An icon to load for a view. The params tell the view, when the bitmap arrives, whether it was
 * loaded for what the view shows now.
 */
public abstract class AssetsManagerSetBitmapTask {

    final URL url;
    final Context context;
    UnscaledBitmapLoader.ScreenDPI sourceImageDPI = UnscaledBitmapLoader.ScreenDPI.MDPI;
    private Object params;

    public AssetsManagerSetBitmapTask(URL url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Object getParams() {
        return params;
    }

    public void setSourceImageDPI(UnscaledBitmapLoader.ScreenDPI sourceImageDPI) {
        this.sourceImageDPI = sourceImageDPI;
    }

    /**
     * Called on the UI thread, with null when the icon could not be had.
     */
    public abstract void bitmapLoadedPost(Bitmap bitmap);
}
