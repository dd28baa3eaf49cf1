/*
 * VolleyError subtype with no fields or constructors of its own.
 */
package com.dorvero.android.ads.volley;

public class TimeoutError extends VolleyError {}
