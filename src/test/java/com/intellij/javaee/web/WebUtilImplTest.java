/*
 * Tests WebUtilImpl on two tasks: walking the virtual web tree that a facet's web roots form, and
 * picking the servlet mapping a URL falls under. The second test uses a WebFacet with no web
 * roots. Its model holds exact, path-prefix, extension and default patterns.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.xml.GenericValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class WebUtilImplTest {
  @TempDir Path myDir;
  private final WebUtilImpl myUtil = new WebUtilImpl();

  private static VirtualFile file(Path path) {
    return WebFacetFixture.file(path);
  }

  @Test
  void webPathsResolveThroughTheWebRoots() throws IOException {
    Files.createDirectories(myDir.resolve("web/pages"));
    Files.writeString(myDir.resolve("web/index.jsp"), "");
    Files.writeString(myDir.resolve("web/pages/a.jsp"), "");
    Files.createDirectories(myDir.resolve("lib"));
    Files.writeString(myDir.resolve("lib/x.jar"), "");
    WebFacetFixture fixture = new WebFacetFixture();
    Project project = fixture.project;
    WebFacetImpl facet = fixture.facet;
    facet.addWebRootNoFire(file(myDir.resolve("web")).getUrl(), "/");
    // Mounting lib at /WEB-INF/lib makes WEB-INF show up as a directory in the root listing,
    // although the web folder has no WEB-INF folder.
    facet.addWebRootNoFire(file(myDir.resolve("lib")).getUrl(), "/WEB-INF/lib");

    WebDirectoryElement root = myUtil.findWebDirectoryElement("/", facet);
    Set<String> names = Arrays.stream(root.getChildren()).map(WebDirectoryElement::getName).collect(Collectors.toSet());
    assertEquals(Set.of("index.jsp", "pages", "WEB-INF"), names);
    assertTrue(myUtil.findWebDirectoryElement("/WEB-INF", facet).isDirectory());
    assertEquals(file(myDir.resolve("lib/x.jar")), myUtil.findWebDirectoryElement("/WEB-INF/lib/x.jar", facet).getOriginalVirtualFile());
    // A path that no web root covers gives null, not an element.
    assertNull(myUtil.findWebDirectoryElement("/nope", facet));
    // The web path is the file's path relative to the web root that holds it.
    assertEquals("/pages/a.jsp", myUtil.getWebPath(project, file(myDir.resolve("web/pages/a.jsp"))));
  }

  @Test
  void aUrlGoesToTheExactThenTheLongestThenTheDefaultMapping() {
    List<CommonServletMapping<CommonServlet>> mappings = List.of(
      mapping("*.do"), mapping("/app/*"), mapping("/app/admin/*"), mapping("/"), mapping("/login"));
    WebFacet facet = new WebFacet() {
      @Override
      public List<WebRoot> getWebRoots() {
        return List.of();
      }

      @Override
      public WebModel getWebModel() {
        return () -> mappings;
      }
    };
    // A URL without a leading slash still matches the exact pattern /login.
    assertEquals("/login", WebUtilImpl.resolveServletMappingInfo("login", facet).getUrlPattern());
    assertEquals("/app/admin/*", WebUtilImpl.resolveServletMappingInfo("/app/admin/x.do", facet).getUrlPattern());
    assertEquals("*.do", WebUtilImpl.resolveServletMappingInfo("/other.do", facet).getUrlPattern());
    // Only / matches, so the default mapping is chosen.
    assertEquals(ServletMappingType.DEFAULT, WebUtilImpl.resolveServletMappingInfo("/misc", facet).getType());
  }

  /**
   * A mapping described only by its single URL pattern value.
   */
  private static CommonServletMapping<CommonServlet> mapping(String pattern) {
    GenericValue<String> value = () -> pattern;
    return () -> List.of(value);
  }
}
