/*
 * Gives a request's timeout and retry count, with retry() able to throw a VolleyError.
 */
package com.dorvero.android.ads.volley;

public interface RetryPolicy {

  public int getCurrentTimeout();

  public int getCurrentRetryCount();

  public void retry(VolleyError error) throws VolleyError;

}
