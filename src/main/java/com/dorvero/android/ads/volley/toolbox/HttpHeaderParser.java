package com.dorvero.android.ads.volley.toolbox;

import com.dorvero.android.ads.volley.Cache;
import com.dorvero.android.ads.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the cache entry out of response headers.
 */
public class HttpHeaderParser {

  /**
   * The charset of the Content-Type header, or ISO-8859-1 (the HTTP default) when it names none.
   */
  public static String parseCharset(Map<String, String> headers) {
    String contentType = headers.get("Content-Type");
    if (contentType != null) {
      String[] params = contentType.split(";");
      for (int i = 1; i < params.length; i++) {
        String[] pair = params[i].trim().split("=");
        if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
          return pair[1];
        }
      }
    }
    return "ISO-8859-1";
  }

  /**
   * ttl and softTtl are now plus Cache-Control's max-age, or else plus Expires minus Date; 0
   * (expired) without either.
   */
  public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
    long now = System.currentTimeMillis();
    Map<String, String> headers = response.headers;
    long serverDate = parseDate(headers.get("Date"));
    long serverExpires = parseDate(headers.get("Expires"));
    long expires = 0;
    String cacheControl = headers.get("Cache-Control");
    Long maxAge = null;
    if (cacheControl != null) {
      for (String token : cacheControl.split(",")) {
        token = token.trim();
        if (token.startsWith("max-age=")) {
          try {
            maxAge = Long.parseLong(token.substring(8));
          } catch (NumberFormatException e) {
            // not a number: no max-age
          }
        }
      }
    }
    if (maxAge != null) {
      expires = now + maxAge * 1000;
    } else if (serverDate > 0 && serverExpires >= serverDate) {
      expires = now + (serverExpires - serverDate);
    }

    Cache.Entry entry = new Cache.Entry();
    entry.data = response.data;
    entry.etag = headers.get("ETag");
    entry.serverDate = serverDate;
    entry.softTtl = expires;
    entry.ttl = expires;
    entry.responseHeaders = headers;
    return entry;
  }

  /**
   * An RFC 1123 date as epoch milliseconds, 0 when absent or unreadable.
   */
  private static long parseDate(String date) {
    if (date == null) {
      return 0;
    }
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      return format.parse(date).getTime();
    } catch (ParseException e) {
      return 0;
    }
  }
}
