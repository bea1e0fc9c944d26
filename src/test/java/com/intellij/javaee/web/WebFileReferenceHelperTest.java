/*
 * Tests that WebFileReferenceHelper treats the facet's web roots as the base for references.
 * Relative references start at the file's folder as seen through the web roots. Only files under a
 * web root are recognised, and query and fragment are dropped from URLs.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.web.psi.resolve.reference.impl.providers.WebFileReferenceHelper;
import com.intellij.psi.PsiFileSystemItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebFileReferenceHelperTest {
  @TempDir Path myDir;

  @Test
  void relativeReferencesStartAtTheWebFolderOfTheFile() throws IOException {
    Files.createDirectories(myDir.resolve("web/pages"));
    Files.writeString(myDir.resolve("web/pages/a.jsp"), "");
    Files.writeString(myDir.resolve("outside.jsp"), "");
    WebFacetFixture fixture = new WebFacetFixture();
    // With web mapped to /, web/pages/a.jsp has the context /pages, while outside.jsp lies under
    // no web root.
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir.resolve("web")).getUrl(), "/");
    WebFileReferenceHelper helper = new WebFileReferenceHelper();

    Collection<PsiFileSystemItem> contexts = helper.getContexts(fixture.project, WebFacetFixture.file(myDir.resolve("web/pages/a.jsp")));
    assertEquals(List.of("/pages"), contexts.stream().map(item -> ((WebDirectoryElement)item).getPath()).toList());
    assertEquals("/", ((WebDirectoryElement)helper.getRoots(fixture.module).iterator().next()).getPath());
    assertTrue(helper.isMine(fixture.project, WebFacetFixture.file(myDir.resolve("web/pages/a.jsp"))));
    assertFalse(helper.isMine(fixture.project, WebFacetFixture.file(myDir.resolve("outside.jsp"))));
    // The query and fragment are cut off, leaving the path /a.jsp.
    assertEquals("/a.jsp", helper.trimUrl("/a.jsp?x=1#top"));
  }
}
