package com.dorvero.android.ads.util;

/**
 * The SDK's base type for background tasks; hands everything on to android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
