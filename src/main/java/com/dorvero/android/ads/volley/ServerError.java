/*
 * VolleyError subtype, built with or without the NetworkResponse behind it.
 */
package com.dorvero.android.ads.volley;

public class ServerError extends VolleyError {
  public ServerError(NetworkResponse r) {
    super(r);
  }

  public ServerError() {
  }
}
