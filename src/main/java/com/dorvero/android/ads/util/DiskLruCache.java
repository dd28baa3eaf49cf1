/*
 * Keeps HTML strings as files in one cache directory and pairs them with an in-memory
 * access-ordered map from key to file path. openCache checks the directory and returns an
 * instance, putHTML writes a file and records it, and containsKey and getHTMLFilePath look in the
 * map first, then on disk. Every path comes from createFilePath, so files written by an earlier
 * instance are still found.
 */
package com.dorvero.android.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {
	private static final String TAG = "DiskLruCache";
    
	/**
	 * cacheFileFilter matches on this prefix, so clearCache deletes only files whose names start
	 * with it.
	 */
	private static final String CACHE_FILENAME_PREFIX = "story_";
	private final int maxCacheItemSize = 64;
	/**
	 * Default of 5 MiB, replaced by the constructor argument.
	 */
	private long maxCacheByteSize = 5 * 1024 * 1024;
	private int cacheSize = 0;
	/**
	 * Only ever increased, in put, by the length of each recorded file.
	 */
	private int cacheByteSize = 0;
	private static final int MAX_REMOVALS = 4;
	private static final int INITIAL_CAPACITY = 32;
	private static final float LOAD_FACTOR = 0.75f;
	private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private int mCompressQuality = 70;
	private final File mCacheDir;
    
	/**
	 * The true argument orders iteration by access, least recently used first; each single map
	 * call is locked on the wrapper, sequences of calls are not.
	 */
	private final Map<String, String> mLinkedHashMap =
            Collections.synchronizedMap(new LinkedHashMap<String, String>(INITIAL_CAPACITY, LOAD_FACTOR, true));

	/**
	 * Private so that instances come only from openCache, after its directory checks.
	 */
	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		maxCacheByteSize = maxByteSize;
	}

    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(CACHE_FILENAME_PREFIX);
        }
    };

	/**
	 * Called after the file is written, so the length added is the size on disk.
	 */
	private void put(String data, String file) {
		mLinkedHashMap.put(data, file);
		cacheSize = mLinkedHashMap.size();
		cacheByteSize += (new File(file)).length();
	}

	/**
	 * Returns true if the key is known or its file exists in the cache dir
	 * 
	 * @param key cache key
	 * @return whether the key is cached
	 */
	public boolean containsKey(String key) {
		boolean contained = false;
		String file;
		if (mLinkedHashMap.containsKey(key)) {
			contained = true;
		} else {
			// Check if the key exists in the external cache dir
			file = createFilePath(mCacheDir, key);
			if ((new File(file)).exists()) {
				contained = true;
				// Store Key for faster retrieval next time.
				put(key, file);
			}
		}
		return contained;
	}

    public void clearCache() {
    	clearCache(mCacheDir);
    }

    /**
     * Resolves the directory the same way getDiskCacheDir does, so a cache can be cleared without
     * an open instance.
     */
    public static void clearCache(Context context, String uniqueName) {
		File cacheDir = FileUtils.getDiskCacheDir(context, uniqueName);
		clearCache(cacheDir);
	}

	public static DiskLruCache openCache(Context context, File cacheDir,
			long maxByteSize) {
		// mkdir creates only the last level; if the parent is missing it fails and the check below
		// returns null.
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}

		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}

		return null;
	}

	private static void clearCache(File cacheDir) {
		// listFiles gives null when cacheDir is not a directory, so nothing is deleted then; the
		// directory delete succeeds only once it is empty.
		File[] files = cacheDir.listFiles(cacheFileFilter);
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
			cacheDir.delete();
		}
	}

	public static String createFilePath(File cacheDir, String data) {
		String file = null;
		try {
			file = cacheDir.getAbsolutePath() + File.separator
					+ CACHE_FILENAME_PREFIX
					+ URLEncoder.encode(data.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "createFilePath - " + e);
			file = null;
		}
		return file;

	}

	public String createFilePath(String url) {
		return DiskLruCache.createFilePath(mCacheDir, url);
	}

	/**
	 * FileWriter replaces any existing content; the method returns true or throws.
	 */
	private boolean writeHTML(String htmlData, String file)
			throws IOException, FileNotFoundException {
		Writer writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(htmlData);

		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		return true;
	}

	public void putHTML(String data, String htmlResponse) {
		// Writes only for keys not in the map, so an older file on disk under the same name is
		// overwritten.
		if (mLinkedHashMap.get(data) == null) {
			String file = null;
			try {
				file = createFilePath(mCacheDir, data);
				if (writeHTML(htmlResponse, file)) {
					put(data, file);
				}
			} catch (final FileNotFoundException e) {
				Log.e(TAG, "Error in put: " + e.getMessage());
			} catch (final IOException e) {
				Log.e(TAG, "Error in put: " + e.getMessage());
			}
		}
	}

	public String getHTMLFilePath(String data) {
		// A map hit returns the stored path without checking that the file still exists; a disk
		// hit below is not added to the map.
		String result = mLinkedHashMap.get(data);
		if (result != null) {
			Log.d(TAG,"Disk cache hit");
		} else {
			result = createFilePath(mCacheDir, data);
			result = (new File(result)).exists() ? result : null;
		}
		return result;
	}
}
