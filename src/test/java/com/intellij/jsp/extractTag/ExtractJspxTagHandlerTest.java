/*
 * Tests the handler for JSP documents in XML syntax. A tag-folder declaration is written as an
 * xmlns attribute on the root tag, whose value is the folder path after urn:jsptagdir:, and it
 * replaces any earlier binding of the same prefix. Only .jspx documents are accepted, and
 * extracted tags get the tagx extension.
 */
package com.intellij.jsp.extractTag;

import com.intellij.jsp.JspTestPages;
import com.intellij.lang.jspx.JspxLanguageImpl;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspxTagHandlerTest {
  private final JspTestPages myPages = new JspTestPages();
  private final ExtractJspxTagHandler handler = new ExtractJspxTagHandler();

  @Test
  void declarationBindsThePrefixToTheTagFolderOnTheRootTag() {
    JspFile document = myPages.page("index.jspx", JspxLanguageImpl.INSTANCE, "<jsp:root version=\"2.0\"><p/></jsp:root>");
    handler.addDeclaration(document.getRootTag(), document, "my", "/WEB-INF/tags/my");
    // The new attribute is placed after the existing version attribute.
    assertEquals("<jsp:root version=\"2.0\" xmlns:my=\"urn:jsptagdir:/WEB-INF/tags/my\"><p/></jsp:root>", document.getText());
  }

  @Test
  void declarationRebindsAPrefixTheRootTagAlreadyHas() {
    JspFile document = myPages.page("index.jspx", JspxLanguageImpl.INSTANCE, "<jsp:root xmlns:my=\"http://example.com/my\"><p/></jsp:root>");
    handler.addDeclaration(document.getRootTag(), document, "my", "/WEB-INF/tags/my");
    // The old namespace value is replaced in place; no second xmlns:my is added.
    assertEquals("<jsp:root xmlns:my=\"urn:jsptagdir:/WEB-INF/tags/my\"><p/></jsp:root>", document.getText());
  }

  @Test
  void onlyJspxDocumentsAreHandledAndWriteTagxFiles() {
    assertTrue(handler.acceptFile(myPages.page("index.jspx", JspxLanguageImpl.INSTANCE, "<jsp:root/>")));
    assertFalse(handler.acceptFile(myPages.page("index.jsp", "")));
    assertEquals("tagx", handler.getTagExtension());
  }
}
