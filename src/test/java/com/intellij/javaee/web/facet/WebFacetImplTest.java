/*
 * Tests how WebFacetImpl handles its web roots and web source roots. It checks how they round-trip
 * through WebFacetConfiguration, which of them count as facet roots, where web.xml is looked up,
 * and when source roots are written out. Each facet is created by the registered WebFacetType on a
 * module that overrides nothing.
 */
package com.intellij.javaee.web.facet;

import com.intellij.javaee.web.WebRoot;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class WebFacetImplTest {
  @TempDir Path myDir;

  private static WebFacetImpl newFacet(WebFacetConfiguration configuration) {
    WebFacetType type = WebFacetType.getInstance();
    return (WebFacetImpl)type.createFacet(new Module() {}, "Web", configuration, null);
  }

  @Test
  void webRootsAreStoredInTheConfigurationAndRestoredFromIt() {
    WebFacetImpl facet = newFacet(WebFacetType.getInstance().createDefaultConfiguration());
    // addWebRootNoFire records the root both in the facet and in its configuration, as the next
    // two checks show.
    WebRoot root = facet.addWebRootNoFire("file:///web", "/");
    assertEquals(List.of(root), facet.getWebRoots());
    assertEquals(List.of(new WebRootData("file:///web", "/")), facet.getWebConfiguration().getWebRoots());

    // A new facet built on the same configuration recreates the root from its stored data.
    WebRoot restored = newFacet(facet.getWebConfiguration()).getWebRoots().get(0);
    assertEquals("file:///web", restored.getDirectoryUrl());

    facet.removeWebRoot(root);
    assertEquals(List.of(), facet.getWebRoots());
    assertEquals(List.of(), facet.getWebConfiguration().getWebRoots());
  }

  @Test
  void facetRootsAreTheExistingWebAndSourceFolders() throws IOException {
    VirtualFile web = VirtualFileManager.getInstance().findFileByUrl("file://" + Files.createDirectories(myDir.resolve("web")));
    VirtualFile src = VirtualFileManager.getInstance().findFileByUrl("file://" + Files.createDirectories(myDir.resolve("src")));
    WebFacetImpl facet = newFacet(WebFacetType.getInstance().createDefaultConfiguration());
    facet.addWebRootNoFire(web.getUrl(), "/");
    // Neither missing nor nowhere exists on disk, so both are left out of the facet roots.
    facet.addWebRootNoFire("file://" + myDir.resolve("missing"), "/gone");
    facet.setWebSourceRoots(new String[]{src.getUrl(), "file://" + myDir.resolve("nowhere")});
    assertEquals(Set.of(web, src), Set.copyOf(facet.getFacetRoots()));
  }

  @Test
  void webXmlIsFoundUnderAWebRoot() throws IOException {
    Path webXml = Files.createDirectories(myDir.resolve("web/WEB-INF")).resolve("web.xml");
    WebFacetImpl facet = newFacet(WebFacetType.getInstance().createDefaultConfiguration());
    facet.addWebRootNoFire("file://" + myDir.resolve("web"), "/");
    // No web.xml exists yet under web/WEB-INF, so nothing is found; once the file is written, the
    // same facet finds it.
    assertNull(facet.getWebXmlDescriptor());
    Files.writeString(webXml, "<web-app/>");
    assertEquals(webXml.toString(), facet.getWebXmlDescriptor().getVirtualFile().getPath());
  }

  @Test
  void sourceRootsEqualToTheModulesAreNotWritten() {
    WebFacetImpl facet = newFacet(WebFacetType.getInstance().createDefaultConfiguration());
    // The element starts with an empty sourceRoots child, so the null afterwards shows that
    // writeExternal removed it, not merely that it skipped writing it.
    Element element = new Element("facet").addContent(new Element("sourceRoots"));
    facet.writeExternal(element);
    assertNull(element.getChild("sourceRoots"));

    // Once the source roots differ from the module's, a sourceRoots child is present after
    // writing.
    facet.setWebSourceRoots(new String[]{"file:///gen"});
    element.addContent(new Element("sourceRoots"));
    facet.writeExternal(element);
    assertNotNull(element.getChild("sourceRoots"));
  }
}
