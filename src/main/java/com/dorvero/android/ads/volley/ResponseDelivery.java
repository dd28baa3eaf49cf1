/*
 * Passes a request's parsed Response or VolleyError back to callers; one overload also takes a
 * Runnable.
 */
package com.dorvero.android.ads.volley;

public interface ResponseDelivery {

  public void postResponse(Request<?> request, Response<?> response);

  public void postResponse(Request<?> request, Response<?> response, Runnable runnable);

  public void postError(Request<?> request, VolleyError error);
}
