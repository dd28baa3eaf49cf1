package com.dorvero.android.ads.vast;

import android.util.Log;

import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.dorvero.android.ads.network.ConnectionManager;
import com.dorvero.android.ads.util.AsyncTask;

/**
 * Same quartile polling as VideoTimeTracker, driven by a VastVideoViewFrame.
 */
class VideoTimeTrackerFrame extends AsyncTask<VastVideoViewFrame, String, String> {

	@Override
	protected String doInBackground(VastVideoViewFrame... params) {
		final VastVideoViewFrame mVideoView = params[0];
		boolean firstQuaterOver = false;
		boolean halfOver = false;
		boolean thirdQuaterOver = false;
		float unit = 1000.0f;
		float duration = mVideoView.getDuration() / unit;
		Log.d("vmax", "VIDEO DURIATION TOTAL:" + duration + "\n");

		while (!isCancelled()) {
			float elapsedTime = (float) ((mVideoView.getCurrentPosition()) / 1000.00) / duration;
			// Whole percent played; e.g. 15000 ms of 30 s gives 50, which falls in the
			// first-quartile branch because the ranges overlap at 50 and 75.
			int tempElapseTime = (int) (elapsedTime * 100);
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
					Log.d("vmax", "ELAPSED MID POINT NOTIFIED " + tempElapseTime);
				}
			} else if (tempElapseTime >= 75 && tempElapseTime <= 100) {
				if (!thirdQuaterOver) {
					fireVastTrackRequest("thirdQuartile");
					Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED " + tempElapseTime);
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
