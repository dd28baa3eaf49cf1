/*
 * Storage contract for cached responses keyed by string; Entry carries body bytes, etag, server
 * date, headers and two expiry times.
 */
package com.dorvero.android.ads.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
  Entry get(String key);
  void put(String key, Entry entry);
  void initialize();
  void invalidate(String key, boolean fullExpire);
  void remove(String key);
  void clear();

  static class Entry {

    public byte[] data;

    public String etag;

    public long serverDate;

    public long ttl;

    public long softTtl;

    public Map<String, String> responseHeaders = Collections.emptyMap();

    /**
     * ttl and softTtl are wall-clock milliseconds, not durations, so an entry whose ttl lies 1000
     * ms before now is expired.
     */
    public boolean isExpired() {
      return this.ttl < System.currentTimeMillis();
    }

    public boolean refreshNeeded() {
      return this.softTtl < System.currentTimeMillis();
    }
  }

}
