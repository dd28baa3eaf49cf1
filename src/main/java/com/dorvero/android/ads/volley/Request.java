package com.dorvero.android.ads.volley;

import java.util.Map;

/**
 * A request run by the RequestQueue: parses the NetworkResponse into a T and delivers the result
 * or the error.
 */
public abstract class Request<T> {

  private final int mMethod;

  private final String mUrl;

  private final Response.ErrorListener mErrorListener;

  /**
   * method: 0 GET, 1 POST, 2 PUT, 3 DELETE.
   */
  public Request(int method, String url, Response.ErrorListener listener) {
    mMethod = method;
    mUrl = url;
    mErrorListener = listener;
  }

  public int getMethod() {
    return mMethod;
  }

  public String getUrl() {
    return mUrl;
  }

  /**
   * The body to send, or null for none.
   */
  public byte[] getBody() {
    return null;
  }

  public String getBodyContentType() {
    return null;
  }

  abstract protected Response<T> parseNetworkResponse(NetworkResponse response);

  abstract protected void deliverResponse(T response, Map<String, String> headers);

  public void deliverError(VolleyError error) {
    if (mErrorListener != null) {
      mErrorListener.onErrorResponse(error);
    }
  }
}
