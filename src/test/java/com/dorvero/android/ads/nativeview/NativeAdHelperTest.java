/*
 * Tests NativeAdHelper attaching NativeAd JSON to a FrameLayout in the IN_FEED and CONTENT_STREAM
 * layouts. A local server records each request path in hits; it answers .png paths with a 4x4 PNG,
 * /imp with the next code queued in impCodes, and anything else with 404. helper rewrites "U/" in
 * the JSON to that server. attach clears the records, attaches, then waits for an AsyncTask and
 * idles the main looper, so downloads and the listener calls they post have run.
 */
package com.dorvero.android.ads.nativeview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybeto.gamewall.R;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.facebook.ads.MediaView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Thread-safe lists, because the server thread writes hits while the test thread reads them.
	 */
	final List<String> hits = new CopyOnWriteArrayList<>(), events = new CopyOnWriteArrayList<>();
	final Queue<Integer> impCodes = new ConcurrentLinkedQueue<>();
	final FrameLayout box = new FrameLayout(app);
	HttpServer server;
	String base;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		byte[] png = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String p = ex.getRequestURI().getPath();
			hits.add(p);
			boolean img = p.endsWith(".png");
			// Impression requests are answered with the queued codes in order, so a test can
			// script failures before a 200.
			Integer code = p.equals("/imp") ? impCodes.poll() : img ? 200 : 404;
			// A length of -1 sends no body, which is what 404 and /imp replies need.
			ex.sendResponseHeaders(code, img ? png.length : -1);
			if (img) ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	NativeAdHelper helper(AdType type, String json) throws Exception {
		NativeAdHelper h = new NativeAdHelper(app, new NativeAd(new JSONObject(json.replace("U/", base))), new VmaxAdView(app), type);
		h.setNativeViewListener(new NativeViewListener() {
			public void onAttachSuccess() { events.add("ok"); }
			public void onAttachFailed(AdType t, NativeAdException e) {
				// " off main" is appended when the call comes on another thread, so the
				// exact-message asserts also check that failures are delivered on the main thread.
				events.add(t + ":" + e.getMessage() + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
			}
		});
		return h;
	}

	void attach(NativeAdHelper h) throws Exception {
		hits.clear();
		events.clear();
		h.attachNativeAd(box);
		CountDownLatch done = new CountDownLatch(1);
		// execute() uses AsyncTask's serial executor, so this task runs only after the tasks
		// queued before it there; the latch marks that point.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) { done.countDown(); return null; }
		}.execute();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) { return ((TextView) box.findViewById(id)).getText().toString(); }

	Object image(int id) { return ((ImageView) box.findViewById(id)).getDrawable(); }

	void assertClickOpens(int id, String url) {
		box.findViewById(id).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
	}

	@Test
	public void attachesInFeedAndContentStream() throws Exception {
		// A single 200 is queued, so the one impression request succeeds. The icon request comes
		// before it in hits.
		impCodes.add(200);
		attach(helper(AdType.IN_FEED, "{TITLE_TEXT:'Game',RATING:'4.5',BUTTON_LABEL:'Get',ICON_80x80:'U/i.png',"
				+ "IMPRESSION_URL:'U/imp',CLICK_URL:'http://ad.test/a'}"));
		assertEquals(List.of("ok"), events);
		assertEquals(List.of("/i.png", "/imp"), hits);
		assertEquals("Game", text(R.id.vmax_tv_title));
		assertEquals("Get", text(R.id.vmax_cta));
		assertEquals(4.5f, ((RatingBar) box.findViewById(R.id.vmax_rating_bar)).getRating(), 0.01f);
		assertNotNull(image(R.id.vmax_iv_icon));
		assertClickOpens(R.id.vmax_cta, "http://ad.test/a");

		// The content-stream layout replaces the earlier content, leaving one child. With no
		// RATING the bar is INVISIBLE, and with no IMPRESSION_URL no /imp request is made.
		attach(helper(AdType.CONTENT_STREAM, "{TITLE_TEXT:'Cs',DESCRIPTION:'Fun',CALL_TO_ACTION:'Play',"
				+ "ICON_48x48:'U/j.png',LARGE_IMAGE_1200x627:'U/l.png',CLICK_URL:'http://ad.test/b'}"));
		assertEquals(List.of("ok"), events);
		assertEquals(List.of("/j.png", "/l.png"), hits);
		assertEquals(1, box.getChildCount());
		assertEquals("Cs", text(R.id.vmax_tv_title_cs));
		assertEquals("Fun", text(R.id.vmax_tv_desc_cs));
		assertEquals("Play", text(R.id.vmax_cta_cs));
		assertEquals(View.INVISIBLE, box.findViewById(R.id.vmax_rating_bar_cs).getVisibility());
		assertNotNull(image(R.id.vmax_iv_icon_cs));
		assertNotNull(image(R.id.vmax_iv_largeimg_cs));
		assertClickOpens(R.id.vmax_cta_cs, "http://ad.test/b");

		// When MEDIA_VIEW is set, that view goes into fb_media_view with autoplay on and no large
		// image is fetched, so only the icon is requested.
		NativeAd withMedia = new NativeAd(new JSONObject("{ICON:'" + base + "j.png'}").put("MEDIA_VIEW", new MediaView(app)));
		NativeAdHelper h = new NativeAdHelper(app, withMedia, new VmaxAdView(app), AdType.CONTENT_STREAM);
		attach(h);
		assertEquals(List.of("/j.png"), hits);
		RelativeLayout media = box.findViewById(R.id.fb_media_view);
		assertTrue(((MediaView) media.getChildAt(0)).autoplay);
		assertNull(image(R.id.vmax_iv_largeimg_cs));
	}

	@Test
	public void iconPreferenceAndLargeImageFallbacks() throws Exception {
		// ICON_80x80 beats ICON_48x48, and LARGE_IMAGE comes first. An empty LARGE_IMAGE falls
		// back to COVER_IMAGE, and an empty COVER_IMAGE falls back to SCREENSHOT; for example, the
		// second case requests /a.png then /c.png.
		String[][] cases = {
				{ "{ICON_80x80:'U/a.png',ICON_48x48:'U/b.png',LARGE_IMAGE:'U/l.png',COVER_IMAGE:'U/c.png'}", "/a.png /l.png" },
				{ "{ICON:'U/a.png',LARGE_IMAGE:'',COVER_IMAGE:'U/c.png',SCREENSHOT:'U/s.png'}", "/a.png /c.png" },
				{ "{ICON:'U/a.png',COVER_IMAGE:'',SCREENSHOT:'U/s.png'}", "/a.png /s.png" } };
		for (String[] c : cases) {
			attach(helper(AdType.CONTENT_STREAM, c[0]));
			assertEquals(c[0], Arrays.asList(c[1].split(" ")), hits);
			assertNotNull(image(R.id.vmax_iv_largeimg_cs));
		}
	}

	@Test
	public void impressionCalledUntilItAnswers200() throws Exception {
		// The first attach gets 500, so the impression is tried again on the next attach. That one
		// gets 200, and the third attach sends no impression request.
		impCodes.addAll(List.of(500, 200));
		NativeAdHelper h = helper(AdType.IN_FEED, "{ICON:'U/i.png',IMPRESSION_URL:'U/imp'}");
		for (String expected : new String[] { "/i.png /imp", "/i.png /imp", "/i.png" }) {
			attach(h);
			assertEquals(Arrays.asList(expected.split(" ")), hits);
		}
	}

	@Test
	public void downloadFailuresReachListenerOnMainThread() throws Exception {
		// A 404 icon still reports attach success, then the download failure, both on the main
		// thread, and no icon is set.
		attach(helper(AdType.IN_FEED, "{ICON:'U/none'}"));
		assertEquals(List.of("ok", "IN_FEED:Error while downloading Image"), events);
		assertNull(image(R.id.vmax_iv_icon));

		// With no icon key nothing is downloaded and only success is reported.
		attach(helper(AdType.IN_FEED, "{TITLE_TEXT:'No icon'}"));
		assertEquals(List.of("ok"), events);
		assertEquals("No icon", text(R.id.vmax_tv_title));

		// In a content stream a failed icon stops the large image from being fetched at all: only
		// /none is requested.
		attach(helper(AdType.CONTENT_STREAM, "{ICON:'U/none',LARGE_IMAGE:'U/l.png'}"));
		assertEquals(List.of("ok", "CONTENT_STREAM:Error while downloading Image"), events);
		assertEquals(List.of("/none"), hits);
		assertNull(image(R.id.vmax_iv_largeimg_cs));
	}
}
