/*
 * Tests the action that extracts a selection of a JSP page into a tag file. A stub document
 * manager gives each PSI file one document built from its text, so the test can read both the
 * edited page and the new tag file. The dialog test checks name validation and the canonical form
 * of the location.
 */
package com.intellij.jsp.extractTag;

import com.intellij.jsp.JspTestPages;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.jsp.JspDirectiveKind;
import com.intellij.psi.jsp.JspFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ExtractJspTagActionTest {
  @TempDir Path myDir;
  /**
   * Documents handed out by the stub document manager, one per file; the new tag file's text is
   * read from here.
   */
  private final Map<PsiFile, Document> myDocuments = new HashMap<>();
  private final JspTestPages myPages = new JspTestPages();
  private final JspFile myPage = myPages.page("index.jsp", "<body><b>Hello</b></body>");

  {
    myPages.service(PsiDocumentManager.class, new PsiDocumentManager() {
      @Override
      public Document getDocument(PsiFile file) {
        // The first request for a file builds its document from the file's current text; later
        // requests return the same instance.
        return myDocuments.computeIfAbsent(file, f -> new DocumentImpl(f.getText()));
      }
    });
  }

  @Test
  void selectionBecomesATagFileUsedThroughANewTaglib() throws Exception {
    Path tags = Files.createDirectories(myDir.resolve("web/WEB-INF/tags/my"));
    VirtualFile tagDir = VirtualFileManager.getInstance().findFileByUrl("file://" + tags);
    Document page = new DocumentImpl(myPage.getText());
    // Registering the page's document beforehand makes the action edit this instance, which the
    // test then reads.
    myDocuments.put(myPage, page);

    // The selection runs from offset 6 to 18. "<body>" takes offsets 0 to 5, and "<b>Hello</b>"
    // has 12 characters, so it ends at 18.
    PsiFile tagFile = ExtractJspTagAction.doCreateTag(myPage, JspTestPages.editor(page, 6, 18), "hello", tagDir);

    assertEquals("hello.tag", tagFile.getName());
    assertTrue(Files.exists(tags.resolve("hello.tag")));
    assertEquals("<b>Hello</b>", myDocuments.get(tagFile).getText());
    assertEquals("<body><my:hello/></body>", page.getText());
    // The prefix is the tag folder's name, my, and the tagdir path starts at WEB-INF.
    assertEquals("<%@ taglib prefix=\"my\" tagdir=\"/WEB-INF/tags/my\" %>", myPage.getDirectiveTags(JspDirectiveKind.TAGLIB, false)[0].getText());
  }

  @Test
  void actionIsShownOnlyInPagesWithAHandler() {
    Presentation presentation = new Presentation();
    // The data context answers null for every key, so the event carries no page.
    new ExtractJspTagAction().update(new AnActionEvent(dataId -> null, presentation));
    assertFalse(presentation.isVisible());
  }

  @Test
  void dialogChecksTheTagNameAndKeepsACanonicalLocation() {
    ExtractJspTagDialog dialog = new ExtractJspTagDialog(myPage, "hello", "/app/web/../web/WEB-INF/tags");
    assertEquals("Extract JSP Tag", dialog.getTitle());
    assertEquals("hello", dialog.getTagName());
    // The "web/../web" segment is collapsed to "web".
    assertEquals("/app/web/WEB-INF/tags", dialog.getLocationPath());

    JTextField name = (JTextField)((JComponent)dialog.getPreferredFocusedComponent());
    name.setText("");
    assertEquals("Tag name should not be empty", dialog.getErrorText());
    assertFalse(dialog.isOKActionEnabled());
    name.setText("other");
    assertNull(dialog.getErrorText());
    assertTrue(dialog.isOKActionEnabled());
  }
}
