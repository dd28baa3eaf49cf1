package com.dorvero.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fires the VAST quartile tracking events while it plays.
 */
public class VastVideoView extends VideoView {

	VideoTimeTracker tracker;

	private MediaPlayer.OnCompletionListener completionListener;

	public VastVideoView(Context context) {
		super(context);
		init();
	}

	public VastVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopTracking();
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	@Override
	public void start() {
		super.start();
		// Before the video is prepared this only sets the target state; VideoView calls start()
		// again once prepared, when it plays and its duration is known.
		if (tracker == null && isPlaying()) {
			tracker = new VideoTimeTracker();
			tracker.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, this);
		}
	}

	@Override
	public void stopPlayback() {
		stopTracking();
		super.stopPlayback();
	}

	private void stopTracking() {
		if (tracker != null) {
			tracker.cancel(true);
			tracker = null;
		}
	}
}
