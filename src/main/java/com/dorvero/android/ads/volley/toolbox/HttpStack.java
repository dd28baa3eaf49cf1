/*
 * Executes one Request, given a map of additional headers, and returns an Apache HttpResponse;
 * transport failures surface as IOException and auth failures as AuthFailureError.
 */
package com.dorvero.android.ads.volley.toolbox;

import com.dorvero.android.ads.volley.AuthFailureError;
import com.dorvero.android.ads.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {

  public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
      throws IOException, AuthFailureError;
}
