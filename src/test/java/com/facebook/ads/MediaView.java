package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Makes the media-view class that NativeAdHelper looks up by name loadable in the tests. */
public class MediaView extends RelativeLayout {
	public boolean autoplay;

	public MediaView(Context context) {
		super(context);
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}
}
