/*
 * Plays a VastVideoView against a local HTTP server and checks which tracking URLs it calls. Each
 * event name becomes the path of its URL, and the server logs paths as they arrive. The test pumps
 * the main looper until the view's tracker task has finished and every event was hit, or until ten
 * seconds pass.
 */
package com.dorvero.android.ads.vast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask.Status;
import android.os.Looper;
import com.dorvero.android.ads.common.vast.controller.VastAdController;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VastVideoViewTest {
	HttpServer server;
	List<String> hits = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when the
		// URLs are built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Drops the leading "/" so that each hit is the event name; the list is thread-safe
			// because the server thread writes to it while the test thread reads it.
			hits.add(ex.getRequestURI().getPath().substring(1));
			// A length of -1 sends no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	// Plays a 40 s video whose position advances 0.1 s per poll; events have tracking URLs.
	List<String> play(String... events) throws Exception {
		Map<String, String> urls = new HashMap<>();
		for (String e : events) urls.put(e, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + e);
		VastAdController.getInstance().setTrackingEvents(urls);
		AtomicInteger pos = new AtomicInteger();
		VastVideoView view = new VastVideoView(RuntimeEnvironment.getApplication()) {
			@Override
			public int getCurrentPosition() {
				// Each read moves the position 100 ms on, so 400 reads reach the 40000 ms
				// duration.
				return pos.addAndGet(100);
			}
		};
		shadowOf(view).setDuration(40000);
		view.start();
		long deadline = System.currentTimeMillis() + 10000;
		while ((view.tracker.getStatus() != Status.FINISHED || hits.size() < events.length)
				&& System.currentTimeMillis() < deadline) {
			// Runs work queued on the main looper, such as the tracker task's callbacks, while the
			// test thread waits.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return hits;
	}

	@Test
	public void firesQuartilesOnceEachInOrder() throws Exception {
		// Comparing the lists checks the order and that no quartile was sent twice.
		assertEquals(Arrays.asList("firstQuartile", "midpoint", "thirdQuartile"),
				play("firstQuartile", "midpoint", "thirdQuartile"));
	}
}
