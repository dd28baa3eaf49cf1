/*
 * Base for JSON requests. The optional string body is encoded as UTF-8 under a matching JSON
 * content type, and the parsed result goes to the listener together with the response headers.
 * Subclasses supply parseNetworkResponse.
 */
package com.dorvero.android.ads.volley.toolbox;

import com.dorvero.android.ads.volley.Request;
import com.dorvero.android.ads.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Request with an optional JSON body (sent as UTF-8) whose result goes to the listener together
 * with the response headers.
 */
public abstract class JsonRequest<T> extends Request<T> {

  private static final String PROTOCOL_CHARSET = "utf-8";

  private final Response.Listener<T> mListener;

  private final String mRequestBody;

  public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
      Response.ErrorListener errorListener) {
    super(method, url, errorListener);
    mListener = listener;
    mRequestBody = requestBody;
  }

  @Override
  protected void deliverResponse(T response, Map<String, String> headers) {
    mListener.onResponse(response, headers);
  }

  @Override
  public String getBodyContentType() {
    return "application/json; charset=" + PROTOCOL_CHARSET;
  }

  @Override
  public byte[] getBody() {
    // With a null body, UrlConnectionNetwork writes nothing and sets no Content-Type.
    if (mRequestBody == null) {
      return null;
    }
    try {
      return mRequestBody.getBytes(PROTOCOL_CHARSET);
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run.
      return null;
    }
  }
}
