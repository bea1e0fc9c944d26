package com.intellij.jsp.source;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.jsp.JspTestPages;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspTagNameReferenceTest {
  private static JspTagNameReference reference(String tagName) {
    XmlTag tag = new JspTestPages().page("index.jsp", "<%@ taglib prefix=\"my\" tagdir=\"/WEB-INF/tags/my\" %><" + tagName + "/>")
      .getRootTag().findFirstSubTag(tagName);
    return new JspTagNameReference(tag.getNode().findChildByType(XmlTokenType.XML_TAG_NAME), true);
  }

  @Test
  void undefinedTagOfATagDirectoryOffersToCreateItsTagFile() {
    LocalQuickFix[] fixes = reference("my:card").getQuickFixes();
    assertEquals(1, fixes.length);
    assertEquals("Create tag file card.tag in /WEB-INF/tags/my", fixes[0].getName());
  }

  @Test
  void tagOfAnUnknownPrefixGetsNoFix() {
    assertArrayEquals(LocalQuickFix.EMPTY_ARRAY, reference("other:card").getQuickFixes());
  }
}
