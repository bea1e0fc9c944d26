/*
 * Checks the registered JSP manager's lookup of tag library descriptors. It covers URIs mapped in
 * web.xml's jsp-config, listing the possible URIs and descriptor files, and relative descriptor
 * URIs, which resolve only with a page as context. A last test checks that EL is not ignored in a
 * page no group matches.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.JspManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspManagerImplTest {
  @TempDir Path myDir;

  private static String name(XmlFile file) {
    return file.getVirtualFile().getName();
  }

  @Test
  void taglibUrisMappedInWebXmlResolveToTheirTldFiles() throws IOException {
    Path webInf = Files.createDirectories(myDir.resolve("web/WEB-INF"));
    // The first taglib-uri has surrounding spaces, yet the trimmed URI is looked up below, so the
    // mapped value is trimmed. The second mapping points to gone.tld, which is never written.
    Files.writeString(webInf.resolve("web.xml"), "<web-app><jsp-config><taglib><taglib-uri> http://example.com/my </taglib-uri>"
      + "<taglib-location>/WEB-INF/my.tld</taglib-location></taglib><taglib><taglib-uri>http://example.com/gone</taglib-uri>"
      + "<taglib-location>/WEB-INF/gone.tld</taglib-location></taglib></jsp-config></web-app>");
    Files.writeString(webInf.resolve("my.tld"), "<taglib/>");
    Files.writeString(myDir.resolve("web/index.jsp"), "<%@ taglib prefix=\"my\" uri=\"urn:jsptld:/WEB-INF/my.tld\" %><my:tag/>");
    WebFacetFixture fixture = new WebFacetFixture();
    // The web folder becomes root "/", so /WEB-INF paths resolve under it.
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir.resolve("web")).getUrl(), "/");

    // the registered JSP manager finds the .tld file, which the host's PSI manager reads as XML
    JspManager manager = JspManager.getInstance(fixture.project);
    assertEquals("my.tld", name(manager.getTldFileByUri("http://example.com/my", fixture.module, null)));
    // A mapping whose descriptor file is missing gives null.
    assertNull(manager.getTldFileByUri("http://example.com/gone", fixture.module, null));
    // Only the URI whose file exists is offered.
    assertArrayEquals(new String[]{"http://example.com/my"}, manager.getPossibleTldUris(fixture.module));
    assertEquals(List.of("my.tld"), manager.getPossibleTldFiles(fixture.module).stream().map(JspManagerImplTest::name).toList());

    // a relative URI is looked up from the page's web application only, never through the module's map
    JspFile page = (JspFile)fixture.psi(myDir.resolve("web/index.jsp"));
    assertEquals("my.tld", name(manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", fixture.module, page)));
    // Without a page there is no web application to resolve the relative URI from, so the result
    // is null.
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/my.tld", fixture.module, null));
    // Even with a page, a relative URI to a file that does not exist gives null.
    assertNull(manager.getTldFileByUri("urn:jsptld:/WEB-INF/gone.tld", fixture.module, page));
  }

  @Test
  void elIsNotIgnoredInAPageThatNoGroupMatches() throws IOException {
    // No web.xml is written, so no property group exists to turn EL off.
    Files.writeString(Files.createDirectories(myDir.resolve("web")).resolve("index.jsp"), "<p>${1 + 1}</p>");
    WebFacetFixture fixture = new WebFacetFixture();
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir.resolve("web")).getUrl(), "/");
    assertFalse(JspManager.getInstance(fixture.project).isElIgnored(fixture.psi(myDir.resolve("web/index.jsp"))));
  }
}
