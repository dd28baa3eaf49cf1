/*
 * Supplies an auth token, can fail with AuthFailureError, and lets a given token be invalidated.
 */
package com.dorvero.android.ads.volley.toolbox;

import com.dorvero.android.ads.volley.AuthFailureError;

public interface Authenticator {

  public String getAuthToken() throws AuthFailureError;

  public void invalidateAuthToken(String authToken);
}
