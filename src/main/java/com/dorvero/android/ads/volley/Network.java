/*
 * Sends a Request and returns its NetworkResponse directly, or throws VolleyError.
 */
package com.dorvero.android.ads.volley;

public interface Network {
  public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
