package com.dorvero.android.ads.volley;

import java.util.Map;

/**
 * Raw result of a request: status code, body and response headers.
 */
public class NetworkResponse {

  public final int statusCode;

  public final byte[] data;

  public final Map<String, String> headers;

  public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
    this.statusCode = statusCode;
    this.data = data;
    this.headers = headers;
  }
}
