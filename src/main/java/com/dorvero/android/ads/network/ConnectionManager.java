package com.dorvero.android.ads.network;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionManager {

	// One thread, so tracking requests go out in the order they were fired.
	private static final ExecutorService trackExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Sends a GET to the tracking URL off the UI thread.
	 */
	public void fireVastTrackEvent(final String url) {
		trackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("GET");
					Log.i("vmax", "VAST track event " + url + " response "
							+ connection.getResponseCode());
				} catch (IOException e) {
					Log.i("vmax", "VAST track event " + url + " failed: " + e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}
}
