/*
 * Checks how JSP pages are parsed, with expression-language fragments in text and in tag
 * attributes handed to the EL parser. Each test writes a page to a temporary folder through page,
 * which reads it back through the PSI manager. It then walks the tree for EL nodes, attribute
 * values or error elements.
 */
package com.intellij.lang.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.JspFile;
import com.intellij.psi.jsp.el.ELBinaryAdditionExpression;
import com.intellij.psi.jsp.el.ELExpressionHolder;
import com.intellij.psi.jsp.el.ELVariable;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class JspParserTest {
  @TempDir Path myDir;

  /** A page of a project folder, read by the host's PSI manager. */
  private JspFile page(String text) throws IOException {
    // Every call writes to the same name, index.jsp, so each test overwrites any earlier page in
    // its folder.
    Path path = Files.writeString(myDir.resolve("index.jsp"), text);
    return (JspFile)PsiManager.getInstance(new Project() {}).findFile(VirtualFileManager.getInstance().findFileByUrl("file://" + path));
  }

  @Test
  void elOfAPageIsParsedByTheElParser() throws IOException {
    JspFile page = page("<p>${n + 1}</p>");
    ELBinaryAdditionExpression sum = PsiTreeUtil.findChildOfType(page, ELBinaryAdditionExpression.class);
    assertEquals("n + 1", sum.getText());
    assertEquals("n", ((ELVariable)sum.getLOperand()).getName());
    assertSame(page, PsiTreeUtil.getParentOfType(sum, ELExpressionHolder.class).getContainingFile());
    // In "<p>${n + 1}</p>" the sum starts after "<p>${", which is five characters, hence offset 5.
    assertEquals(5, sum.getTextOffset());
  }

  @Test
  void elInATagsAttributeIsParsedByTheElParser() throws IOException {
    // The page's root tag holds both custom and jsp: tags as sub-tags, in written order.
    XmlTag[] tags = page("<my:hello name=\"${user.name}\"/><jsp:include page=\"a${next}\"/>").getRootTag().getSubTags();
    assertEquals("${user.name}", PsiTreeUtil.findChildOfType(tags[0].getAttribute("name").getValueElement(), ELExpressionHolder.class).getText());
    XmlAttribute page = tags[1].getAttribute("page");
    assertEquals("next", PsiTreeUtil.findChildOfType(page.getValueElement(), ELVariable.class).getName());
    // getValue keeps the EL text as written, "a${next}", with nothing evaluated.
    assertEquals("a${next}", page.getValue());
  }

  @Test
  void anUnclosedElInAnAttributeEndsAtItsClosingQuote() throws IOException {
    // The unclosed "${x" must stop at the attribute's closing quote; if it ran on, the "}" inside
    // my:b could close it and fewer than two tags would be found.
    XmlTag[] tags = page("<my:a v=\"${x\"/><my:b>}</my:b>").getRootTag().getSubTags();
    assertEquals(2, tags.length);
    assertEquals("${x", tags[0].getAttribute("v").getValue());
  }

  @Test
  void anUnclosedScriptletRunsToTheEndOfThePageWithAnError() throws IOException {
    // The scriptlet opened after "<p/>" has no closing %>, so the rest of the page, including the
    // later <p>, stays inside it and the parser records the error.
    PsiErrorElement error = PsiTreeUtil.findChildOfType(page("<p/><% n++;\n<p>after</p>"), PsiErrorElement.class);
    assertEquals("%> expected", error.getErrorDescription());
  }
}
