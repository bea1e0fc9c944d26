/*
 * Checks the quick navigation text that VersionRangeDocBuilder makes for a package.json version
 * range. It has to name the kind of updates allowed, the bounds of the range, and the installed
 * and latest versions. A loopback HttpServer plays the registry through the npm.registry.url
 * property. The versions are fetched once first so the builder can show the latest version.
 */
package com.intellij.javascript.nodejs.packageJson.documentation;

import com.intellij.javascript.nodejs.npm.registry.NpmRegistryService;
import com.intellij.javascript.nodejs.packageJson.InstalledPackageVersion;
import com.intellij.util.text.SemVer;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class VersionRangeDocBuilderTest {
  @Test
  void quickInfoTellsTheRangeTheInstalledAndTheLatestVersion() throws Exception {
    // The server answers every path with the same body, giving latest 4.17.21.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      byte[] bytes = "{\"dist-tags\":{\"latest\":\"4.17.21\"},\"versions\":[\"4.17.21\"]}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
    server.start();
    // The property points NpmRegistryService at the server; the finally block clears it and stops
    // the server even when an assertion fails.
    System.setProperty("npm.registry.url", "http://127.0.0.1:" + server.getAddress().getPort());
    try {
      // This fills the registry cache, so "latest" can be filled in below.
      NpmRegistryService.getInstance().getCachedOrFetchPackageVersions(null, "lodash");
      InstalledPackageVersion installed = new InstalledPackageVersion("node_modules/lodash", SemVer.parseFromText("4.17.4"));
      // ^4.17 gives bounds 4.17.0 and 5.0.0, labelled minor updates; the installed 4.17.4 is
      // shown. The comparison signs are HTML-escaped.
      assertEquals("Allows minor updates: 4.17.0 &gt;= version &lt; 5.0.0 (installed: 4.17.4, latest: 4.17.21)",
                   new VersionRangeDocBuilder("lodash", installed, "^4.17").buildQuickNavigateInfo());
      // ~1.2 gives bounds 1.2.0 and 1.3.0, labelled patch updates; with no installed version it
      // says "not installed".
      assertEquals("Allows patch updates: 1.2.0 &gt;= version &lt; 1.3.0 (not installed, latest: 4.17.21)",
                   new VersionRangeDocBuilder("lodash", null, "~1.2").buildQuickNavigateInfo());
      // ^0.0.3 allows only 0.0.3 itself, so there is no update label.
      assertEquals("Allows 0.0.3 &gt;= version &lt; 0.0.4 (not installed, latest: 4.17.21)",
                   new VersionRangeDocBuilder("lodash", null, "^0.0.3").buildQuickNavigateInfo());
      // ~1 with only a major version gives bounds 1.0.0 and 2.0.0, labelled minor updates.
      assertEquals("Allows minor updates: 1.0.0 &gt;= version &lt; 2.0.0 (not installed, latest: 4.17.21)",
                   new VersionRangeDocBuilder("lodash", null, "~1").buildQuickNavigateInfo());
      // The >=1.0.0 form gets no range sentence, only the installed and latest part.
      assertEquals("not installed, latest: 4.17.21", new VersionRangeDocBuilder("lodash", null, ">=1.0.0").buildQuickNavigateInfo());
    }
    finally {
      System.clearProperty("npm.registry.url");
      server.stop(0);
    }
  }
}
