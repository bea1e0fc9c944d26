/*
 * Runs NpmRegistryServiceImpl against an HttpServer on the loopback address that answers a few
 * fixed paths and records every request. startRegistry creates a fresh server and request log
 * before each test, and stopRegistry shuts it down. The tests check version caching, how failed
 * fetches are reported, and paging of search results.
 */
package com.intellij.javascript.nodejs.npm.registry;

import com.intellij.javascript.nodejs.packageJson.NodePackageBasicInfo;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The registry is a loopback server that this test starts. */
class NpmRegistryServiceImplTest {
  /**
   * A new server on a free port is started before each test.
   */
  private HttpServer myServer;
  /**
   * The base URL has no trailing slash; one test adds one.
   */
  private String myUrl;
  /**
   * Each request is logged as its raw path plus query, in arrival order, so tests can count how
   * often the server was asked.
   */
  private final List<String> myRequests = new ArrayList<>();

  @BeforeEach
  void startRegistry() throws IOException {
    // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    myServer.createContext("/", exchange -> {
      // The raw path keeps percent-encoding, so a request for @types/node is seen as
      // /@types%2Fnode.
      String path = exchange.getRequestURI().getRawPath() + (exchange.getRequestURI().getRawQuery() != null ? "?" + exchange.getRequestURI().getRawQuery() : "");
      myRequests.add(path);
      String body;
      int code = 200;
      // The node versions and the latest dist-tag are served here. The two search pages are chosen
      // by their from value.
      if (path.equals("/@types%2Fnode")) body = "{\"name\":\"@types/node\",\"dist-tags\":{\"latest\":\"20.1.0\"},\"versions\":{\"19.0.0\":{},\"20.1.0\":{}}}";
      else if (path.equals("/left-pad/1.3.0")) body = "{\"name\":\"left-pad\",\"version\":\"1.3.0\"}";
      else if (path.startsWith("/search?from=0")) body = "{\"objects\":[{\"package\":{\"name\":\"a\"}},{\"package\":{\"name\":\"b\"}}]}";
      else if (path.startsWith("/search?from=2")) body = "{\"objects\":[{\"package\":{\"name\":\"c\"}}]}";
      else { body = "{}"; code = 404; }
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // The content length is given in bytes of the UTF-8 body.
      exchange.sendResponseHeaders(code, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    myServer.start();
    myUrl = "http://127.0.0.1:" + myServer.getAddress().getPort();
  }

  @AfterEach
  void stopRegistry() {
    myServer.stop(0);
  }

  @Test
  void versionsAreFetchedOnceThenServedFromTheCache() {
    NpmRegistryServiceImpl service = new NpmRegistryServiceImpl(myUrl);
    // Nothing is cached before the first fetch.
    assertNull(service.getCachedPackageVersions("@types/node"));
    assertEquals(List.of("19.0.0", "20.1.0"), service.getCachedOrFetchPackageVersions(null, "@types/node").getVersions());
    // After the fetch, the cache also holds the dist-tags.
    assertEquals("20.1.0", service.getCachedPackageVersions("@types/node").getDistTags().get("latest"));
    service.getCachedOrFetchPackageVersions(null, "@types/node");
    // Only one request was made, so the second call was served from the cache.
    assertEquals(List.of("/@types%2Fnode"), myRequests);
  }

  @Test
  void aFailedFetchGivesNoVersionsAndNoPackageJson() {
    // The base URL ends with a slash; the left-pad check below shows that requests still reach
    // /left-pad/1.3.0.
    NpmRegistryServiceImpl service = new NpmRegistryServiceImpl(myUrl + "/");
    // A 404 gives an empty version list, and it is not cached.
    assertTrue(service.getCachedOrFetchPackageVersions(null, "missing").getVersions().isEmpty());
    assertNull(service.getCachedPackageVersions("missing"));
    // A failed package.json fetch returns null instead of throwing.
    assertNull(service.fetchPackageJson("missing", "1.0.0", null));
    assertEquals("1.3.0", service.fetchPackageJson("left-pad", "1.3.0", null).get("version").getAsString());
  }

  @Test
  void searchPagesUntilTheLimitOrAShortPageAndSkipsIgnoredPackages() throws IOException {
    NpmRegistryService.SearchQuery fullText = NpmRegistryService.fullTextSearch("x");
    // The query reuses full-text parsing but points at the test server and asks for pages of 2, so
    // paging can be traced.
    NpmRegistryService.SearchQuery query = new NpmRegistryService.SearchQuery("x") {
      @Override
      public String getQueryUrl(int from, int limit) {
        return myUrl + "/search?from=" + from + "&size=" + limit;
      }

      @Override
      protected int getMaxQueryBatchSize() {
        return 2;
      }

      @Override
      protected List<NodePackageBasicInfo> parseContent(String content) throws IOException {
        return fullText.parseContent(content);
      }
    };
    List<String> found = new ArrayList<>();
    // Trace: from=0 returns a and b, a full page of 2, so a second page is requested. from=2
    // returns only c, a short page, so paging stops before the limit of 10. The predicate skips b.
    new NpmRegistryServiceImpl(myUrl).findPackages(null, query, 10, info -> info.getName().equals("b"), info -> found.add(info.getName()));
    assertEquals(List.of("a", "c"), found);
    assertEquals(List.of("/search?from=0&size=2", "/search?from=2&size=2"), myRequests);
  }
}
