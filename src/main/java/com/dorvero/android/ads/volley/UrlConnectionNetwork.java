/*
 * Performs a Request over HttpURLConnection. It sets the method and timeouts, writes the body if
 * there is one, and reads status, headers and body into a NetworkResponse. A non-2xx status throws
 * ServerError carrying that response, and a timeout becomes TimeoutError. Other I/O errors become
 * NoConnectionError before a status was read and NetworkError after it. Once opened, the
 * connection is disconnected on every path.
 */
package com.dorvero.android.ads.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Network over HttpURLConnection. A status outside 2xx throws a ServerError carrying the response.
 */
class UrlConnectionNetwork implements Network {

  private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

  private static final int TIMEOUT_MS = 10000;

  @Override
  public NetworkResponse performRequest(Request<?> request) throws VolleyError {
    HttpURLConnection connection = null;
    // Stays -1 until a status is read. The IOException handler uses it to tell a failure to
    // connect from a later one.
    int statusCode = -1;
    try {
      connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
      connection.setConnectTimeout(TIMEOUT_MS);
      connection.setReadTimeout(TIMEOUT_MS);
      // The request's method code indexes METHODS directly: 0 gives GET, 3 gives DELETE, and a
      // code outside 0..3 throws ArrayIndexOutOfBoundsException.
      connection.setRequestMethod(METHODS[request.getMethod()]);
      byte[] body = request.getBody();
      if (body != null) {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
      }
      statusCode = connection.getResponseCode();
      // Header names are case-insensitive.
      Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
      for (String name : connection.getHeaderFields().keySet()) {
        // HttpURLConnection lists the status line under a null key, which is skipped here.
        if (name != null) {
          headers.put(name, connection.getHeaderField(name));
        }
      }
      // For 4xx and 5xx the body comes from the error stream, which may be null, leaving the data
      // empty.
      InputStream in = statusCode >= 400 ? connection.getErrorStream()
          : connection.getInputStream();
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      if (in != null) {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
          data.write(buffer, 0, count);
        }
        in.close();
      }
      NetworkResponse response = new NetworkResponse(statusCode, data.toByteArray(), headers);
      // For example, a 304 or 404 response is read in full and then thrown as ServerError, so
      // callers can still inspect it.
      if (statusCode < 200 || statusCode > 299) {
        throw new ServerError(response);
      }
      return response;
    } catch (SocketTimeoutException e) {
      throw new TimeoutError();
    } catch (IOException e) {
      if (statusCode == -1) {
        throw new NoConnectionError(e);
      }
      throw new NetworkError(e);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
