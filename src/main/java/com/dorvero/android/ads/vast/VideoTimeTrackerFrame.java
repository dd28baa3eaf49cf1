/*
 * Runs the same quartile polling as VideoTimeTracker, but driven by a VastVideoViewFrame. Each
 * pass derives the percentage played and fires the matching VAST tracking URL through
 * ConnectionManager at most once. Cancellation or the thirdQuartile send ends the loop.
 */
package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.network.ConnectionManager;
import com.dorvero.android.ads.util.AsyncTask;

class VideoTimeTrackerFrame extends AsyncTask<VastVideoViewFrame, String, String> {

	@Override
	protected String doInBackground(VastVideoViewFrame... params) {
		final VastVideoViewFrame videoView = params[0];
		boolean firstQuarterOver = false;
		boolean halfOver = false;
		boolean thirdQuarterOver = false;
		float unit = 1000.0f;
		float duration = videoView.getDuration() / unit;
		Log.d("vmax", "VIDEO DURIATION TOTAL:" + duration + "\n");

		while (!isCancelled()) {
			// For example, 45000 ms played of a 60000 ms video gives 45.0 / 60.0 = 0.75, which
			// becomes 75 below.
			float elapsedTime = (float) ((videoView.getCurrentPosition()) / 1000.00) / duration;
			int percentElapsed = (int) (elapsedTime * 100);
			// Overlapping edges go to the earlier branch: 50 stays in the first band and 75 in the
			// middle one, so thirdQuartile needs at least 76.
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
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED " + percentElapsed);
				}
			} else if (percentElapsed >= 75 && percentElapsed <= 100) {
				if (!thirdQuarterOver) {
					fireVastTrackRequest("thirdQuartile");
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED " + percentElapsed);
					break; // break since the duration is notified
				}
			}
		}
		return null;
	}

	private void fireVastTrackRequest(String event) {
		ConnectionManager conManager = new ConnectionManager();
		conManager.fireVastTrackEvent(VastAdController.getInstance().getTrackingUrl(event));
	}

}
