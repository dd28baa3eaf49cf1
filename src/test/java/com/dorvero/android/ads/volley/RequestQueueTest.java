package com.dorvero.android.ads.volley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dorvero.android.ads.volley.toolbox.HttpHeaderParser;
import com.dorvero.android.ads.volley.toolbox.JsonArrayRequest;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
  HttpServer server;
  String base;
  Object result;
  Map<String, String> headers;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String path = ex.getRequestURI().getPath();
      byte[] body = (path.equals("/json") ? "[1,\"b\"]" : "oops").getBytes();
      ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  Object run(String url) throws Exception {
    result = null;
    new RequestQueue().add(new JsonArrayRequest(url, (r, h) -> {
      result = r;
      headers = h;
    }, e -> result = e));
    long deadline = System.currentTimeMillis() + 10000;
    while (result == null && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return result;
  }

  @Test
  public void deliversJsonArrayAndHeaders() throws Exception {
    JSONArray array = (JSONArray) run(base + "/json");
    assertEquals(1, array.getInt(0));
    assertEquals("b", array.getString(1));
    assertEquals("application/json; charset=utf-8", headers.get("Content-Type"));
  }

  @Test
  public void errors() throws Exception {
    assertTrue(run(base + "/text") instanceof ParseError);
    ServerError serverError = (ServerError) run(base + "/fail");
    assertEquals(500, serverError.networkResponse.statusCode);
    ServerSocket socket = new ServerSocket(0);
    socket.close();
    assertTrue(run("http://127.0.0.1:" + socket.getLocalPort()) instanceof NoConnectionError);
  }

  @Test
  public void headerParsing() {
    assertEquals("ISO-8859-1", HttpHeaderParser.parseCharset(new HashMap<>()));
    Map<String, String> h = new HashMap<>();
    h.put("Cache-Control", "public, max-age=60");
    h.put("ETag", "x");
    long now = System.currentTimeMillis();
    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(new NetworkResponse(200, null, h));
    assertEquals(now + 60000, entry.ttl, 1000);
    assertEquals("x", entry.etag);
    h.clear();
    h.put("Date", "Thu, 01 Jan 2026 00:00:00 GMT");
    h.put("Expires", "Thu, 01 Jan 2026 00:02:00 GMT");
    entry = HttpHeaderParser.parseCacheHeaders(new NetworkResponse(200, null, h));
    assertEquals(now + 120000, entry.softTtl, 1000);
    assertEquals(1767225600000L, entry.serverDate);
  }
}
