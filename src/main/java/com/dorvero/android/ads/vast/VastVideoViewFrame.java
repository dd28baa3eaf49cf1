/*
 * Frame that wraps a plain VideoView and starts a VideoTimeTrackerFrame on the thread pool once
 * playback is actually running. The frame itself is passed to the tracker, which can read duration
 * and position through it. The tracker is cancelled on completion or stopPlayback. At most one
 * tracker exists at a time, and resetting the field to null lets a later start launch a new one.
 */
package com.dorvero.android.ads.vast;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Frame holding the VAST video; fires the quartile tracking events while it plays.
 */
public class VastVideoViewFrame extends FrameLayout {

	private final VideoView videoView;

	private VideoTimeTrackerFrame tracker;

	public VastVideoViewFrame(Context context) {
		super(context);
		videoView = new VideoView(context) {
			@Override
			public void start() {
				super.start();
				// Called again by VideoView once prepared, when the duration is known.
				if (tracker == null && isPlaying()) {
					tracker = new VideoTimeTrackerFrame();
					tracker.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR,
							VastVideoViewFrame.this);
				}
			}
		};
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopTracking();
			}
		});
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
	}

	public void setVideoURI(Uri uri) {
		videoView.setVideoURI(uri);
	}

	public void start() {
		videoView.start();
	}

	public void stopPlayback() {
		stopTracking();
		videoView.stopPlayback();
	}

	public int getDuration() {
		return videoView.getDuration();
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	private void stopTracking() {
		if (tracker != null) {
			// cancel(true) also interrupts the tracker's thread if it is running.
			tracker.cancel(true);
			tracker = null;
		}
	}
}
