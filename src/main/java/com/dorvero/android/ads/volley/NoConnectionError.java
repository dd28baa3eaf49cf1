/*
 * NetworkError subtype, built with or without a cause Throwable.
 */
package com.dorvero.android.ads.volley;

public class NoConnectionError extends NetworkError {
  public NoConnectionError() {
    super();
  }

  public NoConnectionError(Throwable reason) {
    super(reason);
  }

}
