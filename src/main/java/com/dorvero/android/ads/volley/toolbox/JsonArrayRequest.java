/*
 * Request whose body is parsed into a JSONArray. The bytes are decoded with the charset named in
 * the response headers, and the cache entry is built from the same response. Decoding or JSON
 * errors become a ParseError response instead of being thrown.
 */
package com.dorvero.android.ads.volley.toolbox;

import com.dorvero.android.ads.volley.NetworkResponse;
import com.dorvero.android.ads.volley.ParseError;
import com.dorvero.android.ads.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

  public JsonArrayRequest(String url, Response.Listener<JSONArray> listener,
      Response.ErrorListener errorListener) {
    // method 0 is GET
    super(0, url, null, listener, errorListener);
  }

  @Override
  protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
    try {
      // An unknown charset name throws UnsupportedEncodingException here, which is caught below.
      String jsonString = new String(response.data,
          HttpHeaderParser.parseCharset(response.headers));
      return Response.success(new JSONArray(jsonString),
          HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    } catch (JSONException je) {
      return Response.error(new ParseError(je));
    }
  }
}
