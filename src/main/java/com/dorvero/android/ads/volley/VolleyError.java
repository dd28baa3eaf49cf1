package com.dorvero.android.ads.volley;

/**
 * Base of the request errors; carries the NetworkResponse when there was one.
 */
public class VolleyError extends Exception {

  public final NetworkResponse networkResponse;

  public VolleyError() {
    networkResponse = null;
  }

  public VolleyError(NetworkResponse response) {
    networkResponse = response;
  }

  public VolleyError(Throwable cause) {
    super(cause);
    networkResponse = null;
  }
}
