/*
 * Checks that introduce-parameter is offered for tag files but not for plain pages. In a tag file
 * it is expected to replace the selected text with an EL reference and to name the new attribute
 * param1, because param is already taken.
 */
package com.intellij.jsp;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspRefactoringSupportProviderTest {
  private final JspTestPages myPages = new JspTestPages();

  @Test
  void selectionInATagFileBecomesANewAttribute() {
    String text = "<%@ attribute name=\"param\" %><b>Hello world</b>";
    JspFile tagFile = myPages.page("card.tag", text);
    // The handler edits this document, not the tag file, so the expected output is read from the
    // document.
    Document document = new DocumentImpl(text);

    JspRefactoringSupportProvider provider = new JspRefactoringSupportProvider();
    assertTrue(provider.isAvailable(tagFile));
    // Selects exactly "world", from its first index up to the start of "</b>".
    provider.getIntroduceParameterHandler().invoke(null, JspTestPages.editor(document, text.indexOf("world"), text.indexOf("</b>")), tagFile, null);

    assertEquals("<%@ attribute name=\"param\" %><b>Hello ${param1}</b>", document.getText());
    // The tag file's first attribute directive is expected to read param1 afterwards.
    assertEquals("<%@ attribute name=\"param1\" %>", tagFile.getDirectiveTags(JspDirectiveKind.ATTRIBUTE, false)[0].getText());
  }

  @Test
  void pagesGetNoRefactoring() {
    assertFalse(new JspRefactoringSupportProvider().isAvailable(myPages.page("index.jsp", "")));
  }
}
