package com.dorvero.android.ads.volley;

/**
 * The response could not be parsed.
 */
public class ParseError extends VolleyError {
  public ParseError(Throwable cause) {
    super(cause);
  }
}
