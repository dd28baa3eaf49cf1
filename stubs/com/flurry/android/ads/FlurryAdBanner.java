// Stand-in for Flurry's ad SDK, which no registry serves: a banner that "fetches" an ad when the
// agent's session runs, and displays a plain TextView showing its ad space. Its answers are
// posted to the main thread, as an ad service's would be.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class FlurryAdBanner {

	/** The code given with a FETCH error when no session runs. */
	public static final int ERROR_CODE_NO_SESSION = 1;

	private final Context context;
	private final ViewGroup layout;
	private final String adSpace;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FlurryAdBannerListener listener;
	private TextView banner;

	public FlurryAdBanner(Context context, ViewGroup layout, String adSpace) {
		this.context = context;
		this.layout = layout;
		this.adSpace = adSpace;
	}

	public void setListener(FlurryAdBannerListener listener) {
		this.listener = listener;
	}

	public void fetchAd() {
		final boolean ok = FlurryAgent.isSessionActive();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					listener.onFetched(FlurryAdBanner.this);
				} else {
					listener.onError(FlurryAdBanner.this, FlurryAdErrorType.FETCH, ERROR_CODE_NO_SESSION);
				}
			}
		});
	}

	public void displayAd() {
		banner = new TextView(context);
		banner.setText(adSpace);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked(FlurryAdBanner.this);
				listener.onAppExit(FlurryAdBanner.this);
			}
		});
		layout.addView(banner);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRendered(FlurryAdBanner.this);
			}
		});
	}

	/** Drops answers not yet given and takes the displayed banner out of its layout. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		if (banner != null) {
			layout.removeView(banner);
		}
	}
}
