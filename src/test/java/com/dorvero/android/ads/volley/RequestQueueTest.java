/*
 * Sends a JsonArrayRequest through a RequestQueue to a local HTTP server and waits for one of its
 * listeners. The path "/json" answers with a two-element JSON array; any other path answers "oops"
 * under the same JSON content type, so only the parsing can fail. Both listeners write the shared
 * result field, which run clears before each request and then polls while pumping the main looper.
 */
package com.dorvero.android.ads.volley;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dorvero.android.ads.volley.toolbox.JsonArrayRequest;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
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
      ex.sendResponseHeaders(200, body.length);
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
    // The success listener receives the response headers along with the parsed array.
    new RequestQueue().add(new JsonArrayRequest(url, (r, h) -> {
      result = r;
      headers = h;
    }, e -> result = e));
    long deadline = System.currentTimeMillis() + 10000;
    // Gives up after ten seconds and then returns null.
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
    // The header comes through under its exact name and with its exact value.
    assertEquals("application/json; charset=utf-8", headers.get("Content-Type"));
  }

  @Test
  public void nonJsonBodyGivesParseError() throws Exception {
    // A body that is not JSON reaches the error listener as a ParseError.
    assertTrue(run(base + "/text") instanceof ParseError);
  }
}
