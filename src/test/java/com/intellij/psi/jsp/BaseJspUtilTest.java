/*
 * Tests BaseJspUtil in two parts: how parseSimpleJspBlock splits a JSP block into a start
 * delimiter, a body and an end delimiter, and how directive kinds are looked up by name and by
 * tag. The block tests build trees from element types and a character table made here, then read
 * them back as "TYPE:text" strings through children. The directive tests pass plain names, and
 * tags from a page that JspTestPages parses.
 */
package com.intellij.psi.jsp;

import com.intellij.jsp.JspTestPages;
import com.intellij.lang.ASTNode;
import com.intellij.lang.jsp.NewJspLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.CharTable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class BaseJspUtilTest {
  private static final IElementType SCRIPTLET = new IElementType("SCRIPTLET", NewJspLanguage.getInstance());
  private static final IElementType START = new IElementType("START", NewJspLanguage.getInstance());
  private static final IElementType END = new IElementType("END", NewJspLanguage.getInstance());
  /**
   * The table returns the asked-for slice of the text, so each node's text equals its substring of
   * the input.
   */
  private static final CharTable TABLE = (text, start, end) -> text.subSequence(start, end);

  /**
   * Lists direct children only, walking getTreeNext siblings. The nested JAVA_CODE child is read
   * by a second call on the middle node.
   */
  private static List<String> children(ASTNode node) {
    List<String> result = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      result.add(child.getElementType() + ":" + child.getText());
    }
    return result;
  }

  @Test
  void scriptletSplitsIntoDelimitersAndJavaCode() {
    // The last argument is the start delimiter's length: 2 for "<%", and 3 for "<%=" in the next
    // test.
    ASTNode block = BaseJspUtil.parseSimpleJspBlock(SCRIPTLET, "<% int x = 1; %>", TABLE, START, END, 2);
    assertEquals(SCRIPTLET, block.getElementType());
    assertEquals("<% int x = 1; %>", block.getText());
    assertEquals(List.of("START:<%", "XML_TEXT: int x = 1; ", "END:%>"), children(block));
    assertEquals(List.of("JAVA_CODE: int x = 1; "), children(block.getFirstChildNode().getTreeNext()));
  }

  @Test
  void unclosedAndEmptyBlocks() {
    // With no closing delimiter there is no END child, and the body runs to the end of the text.
    assertEquals(List.of("START:<%=", "XML_TEXT: a"), children(BaseJspUtil.parseSimpleJspBlock(SCRIPTLET, "<%= a", TABLE, START, END, 3)));
    ASTNode empty = BaseJspUtil.parseSimpleJspBlock(SCRIPTLET, "<%%>", TABLE, START, END, 2);
    // "<%%>" still gets a body node, with empty text, between the two delimiters.
    assertEquals(List.of("START:<%", "XML_TEXT:", "END:%>"), children(empty));
    // Text no longer than the start delimiter gives just the START child, with no body.
    assertEquals(List.of("START:<%"), children(BaseJspUtil.parseSimpleJspBlock(SCRIPTLET, "<%", TABLE, START, END, 2)));
  }

  @Test
  void directiveKindsByNameAndTag() {
    // "tag" maps to PAGE, "directive.include" to INCLUDE, and an unknown name such as "forward" to
    // null.
    assertEquals(JspDirectiveKind.PAGE, BaseJspUtil.getDirectiveKindByName("tag"));
    assertEquals(JspDirectiveKind.INCLUDE, BaseJspUtil.getDirectiveKindByName("directive.include"));
    assertNull(BaseJspUtil.getDirectiveKindByName("forward"));

    XmlTag[] tags = new JspTestPages().page("index.jsp", "<%@ taglib %><jsp:directive.variable/><my:directive.page/>").getRootTag().getSubTags();
    assertEquals(JspDirectiveKind.TAGLIB, BaseJspUtil.getDirectiveKindByTag(tags[0]));
    assertEquals(JspDirectiveKind.VARIABLE, BaseJspUtil.getDirectiveKindByTag(tags[1]));
    // The third tag has a prefix other than jsp and gives null, although its local name is
    // directive.page.
    assertNull(BaseJspUtil.getDirectiveKindByTag(tags[2]));
  }
}
