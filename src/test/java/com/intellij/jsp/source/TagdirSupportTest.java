package com.intellij.jsp.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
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
    Files.writeString(tags.resolve("notes.txt"), "x");
    VirtualFile folder = VirtualFileManager.getInstance().findFileByUrl("file://" + tags);
    PsiManager manager = new PsiManager() {
      @Override
      public Project getProject() {
        return new Project() {};
      }
    };

    XmlFile taglib = TagdirSupport.getImplicitTagLibForTagDir("/WEB-INF/tags/my", manager, List.of(folder));

    assertNotNull(taglib);
    String text = taglib.getText();
    assertTrue(text.contains("<short-name>tags-my</short-name>"), text);
    assertTrue(text.contains("<name>header</name>"), text);
    assertTrue(text.contains("<name>footer</name>"), text);
    assertFalse(text.contains("notes"), text);
    assertEquals("urn:jsptagdir:/WEB-INF/tags/my", TaglibUriCacheProvider.getUri(taglib));
    assertEquals(List.of(folder), TagdirSupport.getTagFiles(taglib));
  }
}
