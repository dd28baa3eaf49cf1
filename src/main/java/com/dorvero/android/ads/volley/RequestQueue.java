package com.dorvero.android.ads.volley;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Runs each added request off the UI thread through the Network, has the request parse the
 * response, and delivers the result or the error on the main thread.
 */
public class RequestQueue {

  private final Network mNetwork = new UrlConnectionNetwork();

  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  public <T> Request<T> add(final Request<T> request) {
    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        Response<T> response;
        Map<String, String> headers = null;
        try {
          NetworkResponse networkResponse = mNetwork.performRequest(request);
          headers = networkResponse.headers;
          response = request.parseNetworkResponse(networkResponse);
        } catch (VolleyError e) {
          response = Response.error(e);
        }
        final Response<T> result = response;
        final Map<String, String> resultHeaders = headers;
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (result.isSuccess()) {
              request.deliverResponse(result.result, resultHeaders);
            } else {
              request.deliverError(result.error);
            }
          }
        });
      }
    });
    return request;
  }
}
