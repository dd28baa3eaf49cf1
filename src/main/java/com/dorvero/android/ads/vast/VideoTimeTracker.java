package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.network.ConnectionManager;
import com.dorvero.android.ads.util.AsyncTask;

/**
 * Polls playback position in the background and fires the firstQuartile, midpoint and
 * thirdQuartile tracking events once each. The loop ends after thirdQuartile or on cancel.
 */
class VideoTimeTracker extends AsyncTask<VastVideoView, String, String> {
	boolean isvideoSatrted = false;

	@Override
	protected String doInBackground(VastVideoView... params) {
		final VastVideoView mVideoView = params[0];
		boolean firstQuaterOver = false;

		boolean halfOver = false;

		boolean thirdQuaterOver = false;
		float unit = 1000.0f;
		// Duration in seconds, read once before the loop; e.g. 30000 ms gives 30.0.
		float duration = mVideoView.getDuration() / unit;
		Log.d("vmax", "VIDEO DURIATION TOTAL:" + duration + "\n");

		while (!isCancelled()) {
			float elapsedTime = (float) ((mVideoView.getCurrentPosition()) / 1000.00)
					/ duration;
			// Whole percent played, truncated; e.g. 7600 ms of 30 s gives 25.
			int tempElapseTime = (int) (elapsedTime * 100);

			// Ranges share 50 and 75 and the first matching branch wins, so midpoint can fire at
			// 51 at the earliest.
			if (tempElapseTime >= 25 && tempElapseTime <= 50) {
				if (!firstQuaterOver) {
					fireVastTrackRequest("firstQuartile");
					firstQuaterOver = true;

					Log.d("vmax", "ELAPSED QUATER NOTIFIED " + tempElapseTime);
				}

			} else if (tempElapseTime >= 50 && tempElapseTime <= 75) {
				if (!halfOver) {
					fireVastTrackRequest("midpoint");
					halfOver = true;
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED "
							+ tempElapseTime);
				}

			} else if (tempElapseTime >= 75 && tempElapseTime <= 100) {
				if (!thirdQuaterOver) {
					fireVastTrackRequest("thirdQuartile");
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED "
							+ tempElapseTime);
					break; // break since the duration is notified
				}
			}

		}

		return null;
	}

	private void fireVastTrackRequest(String event) {
		ConnectionManager conManager = new ConnectionManager();
		conManager.fireVastTrackEvent(VastAdController.getInstance()
				.getTrackingUrl(event));
	}

	private boolean isVideoStarted(boolean started) {

		return started;
	}

}
