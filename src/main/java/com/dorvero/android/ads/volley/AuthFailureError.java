package com.dorvero.android.ads.volley;

/**
 * Authentication failed or no auth token could be had.
 */
public class AuthFailureError extends VolleyError {}
