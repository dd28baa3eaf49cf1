/*
 * Exercises the HTML disk cache reached through FileUtils and DiskLruCache, the internal and
 * external storage helpers, the permission request and the user-agent helpers, all under
 * Robolectric. The cache tests write through saveFileInCache and then open the cache again on the
 * "cache" directory, which shows that entries live on disk rather than in one cache object. Before
 * each storage call that needs it, the test sets the external storage state on the shadow.
 */
package com.dorvero.android.ads.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	Context ctx = RuntimeEnvironment.getApplication();
	String sep = System.lineSeparator();

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void cachesHtml() throws Exception {
		// The key carries a space, a "/" and a query string, and the cache still maps it to a
		// file.
		String url = "http://ads.test/a b?x=1";
		assertNotNull(FileUtils.saveFileInCache("<html>1</html>", url, ctx));
		// A second cache opened on the same directory finds the entry written by the first.
		DiskLruCache cache = DiskLruCache.openCache(ctx, FileUtils.getDiskCacheDir(ctx, "cache"), 1024);
		assertTrue(cache.containsKey(url));
		assertEquals("<html>1</html>", read(cache.getHTMLFilePath(url)));
		DiskLruCache.clearCache(ctx, "cache");
		// After clearCache by directory name, a freshly opened cache has no file for the key.
		assertNull(DiskLruCache.openCache(ctx, FileUtils.getDiskCacheDir(ctx, "cache"), 1024).getHTMLFilePath(url));
	}

	@Test
	public void cacheKeysAndOverwrite() throws Exception {
		FileUtils.saveFileInCache("old", "k/1", ctx);
		// saveFileInCache replaces the file of a taken key and returns the cache it wrote through.
		DiskLruCache cache = FileUtils.saveFileInCache("new", "k/1", ctx);
		assertEquals("new", read(cache.getHTMLFilePath("k/1")));
		// putHTML, unlike saveFileInCache, leaves an existing entry as it is.
		cache.putHTML("k/1", "ignored");
		assertEquals("new", read(cache.getHTMLFilePath("k/1")));
		// Even with a "/" in the key, the file sits directly in the cache directory.
		assertEquals(FileUtils.getDiskCacheDir(ctx, "cache"), new File(cache.createFilePath("k/1")).getParentFile());
		assertNull(cache.getHTMLFilePath("k/2"));
		assertFalse(cache.containsKey("k/2"));
	}

	@Test
	public void storesFilesAndAsksPermissions() {
		FileUtils.writeFileToInternalStorage(ctx, "f.txt", "a\nb");
		// Reading back ends every line with the platform separator, the last line too: "a\nb"
		// gives "a", separator, "b", separator.
		assertEquals("a" + sep + "b" + sep, FileUtils.readFileFromInternalStorage(ctx, "f.txt"));
		// The external-storage calls need the state set to mounted on the shadow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(FileUtils.storeFile(ctx, "apps"));
		// readFromFile takes no name, so it reads the one file that storeFile wrote.
		assertEquals("apps", FileUtils.readFromFile(ctx));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FileUtils.verifyPermissions(activity);
		// With nothing granted, six permissions are asked for in one request.
		assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
	}

	@Test
	public void fileFailures() {
		// A missing file reads as an empty string rather than failing.
		assertEquals("", FileUtils.readFileFromInternalStorage(ctx, "missing.txt"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nothing was stored in this test, so reading external storage also gives an empty string.
		assertEquals("", FileUtils.readFromFile(ctx));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		// Read-only storage makes storeFile report false.
		assertFalse(FileUtils.storeFile(ctx, "x"));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		// With these three permissions held, verifyPermissions makes no request at all.
		FileUtils.verifyPermissions(activity);
		assertNull(shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void userAgent() {
		String agent = new WebView(ctx).getSettings().getUserAgentString();
		assertEquals(agent, NetUtils.getUserAgent(ctx));
		assertEquals(agent, NetUtils.getUserAgentHeader(ctx).get("User-Agent"));
		// A null context gives an empty header map instead of an exception.
		assertTrue(NetUtils.getUserAgentHeader(null).isEmpty());
	}
}
