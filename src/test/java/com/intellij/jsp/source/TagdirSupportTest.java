/*
 * Checks that a folder of tag files under WEB-INF gets an implicit tag library. The test writes a
 * web root in a temporary directory, registers it on a WebFacetFixture, and asks JspManager for
 * the library by its urn:jsptagdir URI. It then checks the generated TLD text, the URI read back
 * from it, and the tag files it points to.
 */
package com.intellij.jsp.source;

import com.intellij.javaee.web.WebFacetFixture;
import com.intellij.jsp.JspManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.xml.XmlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TagdirSupportTest {
  @TempDir Path myDir;

  @Test
  void tagFolderGetsAnImplicitTagLibraryOfItsTagFiles() throws IOException {
    Path tags = Files.createDirectories(myDir.resolve("WEB-INF/tags/my"));
    Files.writeString(tags.resolve("header.tag"), "<%@ tag %>");
    Files.writeString(tags.resolve("footer.tagx"), "<jsp:root/>");
    // This file is not a .tag or .tagx file, so nothing named after it may appear in the generated
    // library.
    Files.writeString(tags.resolve("notes.txt"), "x");
    Path page = Files.writeString(myDir.resolve("index.jsp"), "");
    WebFacetFixture fixture = new WebFacetFixture();
    // Mapping the temp directory as the web root at "/" is what lets "/WEB-INF/tags/my" resolve to
    // the folder.
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir).getUrl(), "/");
    VirtualFile folder = WebFacetFixture.file(tags);

    XmlFile taglib = JspManager.getInstance(fixture.project).getTldFileByUri("urn:jsptagdir:/WEB-INF/tags/my", (JspFile)fixture.psi(page));

    assertNotNull(taglib);
    String text = taglib.getText();
    // The expected short name joins the folder path below WEB-INF with a dash: tags/my gives
    // tags-my.
    assertTrue(text.contains("<short-name>tags-my</short-name>"), text);
    // Tag names are the file names without their extension, for both .tag and .tagx.
    assertTrue(text.contains("<name>header</name>"), text);
    assertTrue(text.contains("<name>footer</name>"), text);
    assertFalse(text.contains("notes"), text);
    assertEquals("urn:jsptagdir:/WEB-INF/tags/my", TaglibUriCacheProvider.getUri(taglib));
    // getTagFiles is expected to return the folder itself, not the individual tag files.
    assertEquals(List.of(folder), TagdirSupport.getTagFiles(taglib));
  }
}
