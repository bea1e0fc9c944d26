/*
 * Tests the handler that adds tag-file declarations to pages in standard JSP syntax. It finds the
 * prefix that an existing taglib directive gives a tag folder, writes a new taglib directive
 * before the page's first content, and accepts only .jsp pages. It also checks that a chosen
 * location lies under /WEB-INF/tags.
 */
package com.intellij.jsp.extractTag;

import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspTagHandlerTest {
  private final JspTestPages myPages = new JspTestPages();
  private final ExtractJspTagHandler handler = new ExtractJspTagHandler();

  @Test
  void existingTaglibOfTheTagFolderGivesItsPrefix() {
    JspFile file = myPages.page("index.jsp", "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>"
                                             + "<%@ taglib prefix=\"my\" tagdir=\"/WEB-INF/tags/my\" %>");
    // The directive with a uri is passed over; only a tagdir equal to the folder gives a prefix,
    // so another folder gets null.
    assertEquals("my", handler.getExistingPrefix(file, "/WEB-INF/tags/my"));
    assertNull(handler.getExistingPrefix(file, "/WEB-INF/tags/other"));
  }

  @Test
  void declarationIsATaglibDirectiveAtTheTopOfThePage() {
    JspFile file = myPages.page("index.jsp", "<body></body>");
    handler.addDeclaration(file.getRootTag(), file, "my", "/WEB-INF/tags/my");
    assertEquals("<%@ taglib prefix=\"my\" tagdir=\"/WEB-INF/tags/my\" %><body></body>", file.getText());
    // The prefix lookup finds the directive that was just added.
    assertEquals("my", handler.getExistingPrefix(file, "/WEB-INF/tags/my"));
  }

  @Test
  void onlyJspPagesInStandardSyntaxAreHandled() {
    assertTrue(handler.acceptFile(myPages.page("index.jsp", "")));
    assertFalse(handler.acceptFile(myPages.page("index.jspx", JspxLanguageImpl.INSTANCE, "<jsp:root/>")));
    assertEquals("tag", handler.getTagExtension());
  }

  @Test
  void tagFilesMustLieUnderTheTagsFolder() {
    assertNull(handler.validateLocation("/app/web/WEB-INF/tags"));
    assertNull(handler.validateLocation("/app/web/WEB-INF/tags/my"));
    // "tagsx" contains the text "tags" but is a different folder, so the check is not a plain
    // string-prefix match.
    assertEquals("Tag files should be located under '/WEB-INF/tags' directory", handler.validateLocation("/app/web/WEB-INF/tagsx"));
    // For a web folder with no parent, the guessed location is the folder's path plus
    // /WEB-INF/tags.
    assertEquals("/app/web/WEB-INF/tags", handler.guessLocation(new VirtualFile() {
      @Override
      public String getName() {
        return "web";
      }

      @Override
      public String getPath() {
        return "/app/web";
      }

      @Override
      public boolean isDirectory() {
        return true;
      }

      @Override
      public VirtualFile getParent() {
        return null;
      }
    }));
  }
}
