/*
 * Checks which leaves count as white space for formatting: blank JSP or XML text does, while text
 * with any other character does not, and neither does Java code, even when it is blank.
 */
package com.intellij.jsp;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.jsp.BaseJspElementType;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.xml.XmlTokenType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspWhiteSpaceFormattingStrategyTest {
  @Test
  void blankTemplateTextCountsAsWhiteSpace() {
    JspWhiteSpaceFormattingStrategy strategy = new JspWhiteSpaceFormattingStrategy();
    assertTrue(strategy.containsWhitespacesOnly(new LeafPsiElement(BaseJspElementType.JSP_XML_TEXT, " \n\t")));
    assertTrue(strategy.containsWhitespacesOnly(new LeafPsiElement(XmlTokenType.XML_DATA_CHARACTERS, "  ")));
    assertFalse(strategy.containsWhitespacesOnly(new LeafPsiElement(XmlTokenType.XML_DATA_CHARACTERS, " a ")));
    // Blank Java code is still not white space; only template text tokens qualify.
    assertFalse(strategy.containsWhitespacesOnly(new LeafPsiElement(JspTokenType.JAVA_CODE, "  ")));
  }
}
