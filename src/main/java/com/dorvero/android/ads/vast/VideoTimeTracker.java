/*
 * Polls a VastVideoView from a background task, turns its position into a whole percentage of its
 * duration and sends the VAST firstQuartile, midpoint and thirdQuartile tracking URLs from
 * VastAdController. Local flags keep each event from repeating while the percentage stays in its
 * band. The loop stops on cancellation or right after thirdQuartile is sent.
 */
package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.network.ConnectionManager;
import com.dorvero.android.ads.util.AsyncTask;

class VideoTimeTracker extends AsyncTask<VastVideoView, String, String> {
	boolean isVideoStarted = false;

	@Override
	protected String doInBackground(VastVideoView... params) {
		final VastVideoView videoView = params[0];
		boolean firstQuarterOver = false;

		boolean halfOver = false;

		boolean thirdQuarterOver = false;
		float unit = 1000.0f;
		float duration = videoView.getDuration() / unit;
		Log.d("vmax", "VIDEO DURIATION TOTAL:" + duration + "\n");

		while (!isCancelled()) {
			// Position and duration are both in seconds: 7500 ms of a 30000 ms video gives 7.5 /
			// 30.0 = 0.25, so 25 percent.
			float elapsedTime = (float) ((videoView.getCurrentPosition()) / 1000.00)
					/ duration;
			int percentElapsed = (int) (elapsedTime * 100);

			// Bands share their edges and the first match wins, so exactly 50 counts as
			// firstQuartile and exactly 75 as midpoint.
			if (percentElapsed >= 25 && percentElapsed <= 50) {
				if (!firstQuarterOver) {
					fireVastTrackRequest("firstQuartile");
					firstQuarterOver = true;

					Log.d("vmax", "ELAPSED QUATER NOTIFIED " + percentElapsed);
				}

			} else if (percentElapsed >= 50 && percentElapsed <= 75) {
				if (!halfOver) {
					fireVastTrackRequest("midpoint");
					halfOver = true;
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED "
							+ percentElapsed);
				}

			} else if (percentElapsed >= 75 && percentElapsed <= 100) {
				if (!thirdQuarterOver) {
					fireVastTrackRequest("thirdQuartile");
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED "
							+ percentElapsed);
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
