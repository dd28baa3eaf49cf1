/*
 * Outcome of parsing one request: success() fills the result and cache entry with no error, and
 * error() fills only the error. The two listener interfaces receive these outcomes, with the
 * success listener also getting response headers.
 */
package com.dorvero.android.ads.volley;

import java.util.Map;

public class Response<T> {

  public interface Listener<T> {

    public void onResponse(T response, Map<String, String> headers);
  }

  public interface ErrorListener {

    public void onErrorResponse(VolleyError error);
  }

  public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
    return new Response<T>(result, cacheEntry);
  }

  public static <T> Response<T> error(VolleyError error) {
    return new Response<T>(error);
  }

  public final T result;

  public final Cache.Entry cacheEntry;

  public final VolleyError error;

  public boolean intermediate = false;

  /**
   * A success built with a null result still counts as success, because only error decides.
   */
  public boolean isSuccess() {
    return error == null;
  }

  private Response(T result, Cache.Entry cacheEntry) {
    this.result = result;
    this.cacheEntry = cacheEntry;
    this.error = null;
  }

  private Response(VolleyError error) {
    this.result = null;
    this.cacheEntry = null;
    this.error = error;
  }
}
