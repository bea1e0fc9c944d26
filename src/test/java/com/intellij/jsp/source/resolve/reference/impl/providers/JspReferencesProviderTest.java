/*
 * Tests the references JspReferencesProvider puts on JSP and JSTL attribute values. Each test
 * parses a page with no tag libraries configured, picks attribute values by tag position, and
 * checks that the element has exactly one reference. It then checks what that reference resolves
 * to, its variants, and whether it is soft.
 */
package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.jsp.JspTestPages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.jsp.JspImplicitVariable;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspReferencesProviderTest {
  private static final String JSTL = "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>";

  /** The tags of a parsed page, its directives included. */
  private static XmlTag[] tags(String text) {
    JspTestPages pages = new JspTestPages();
    // Supplying an empty taglib map means the JSTL URI is not backed by a TLD file.
    pages.taglibs(Map.of());
    // The directive counts as a tag, so in the JSTL tests tags[0] is the taglib directive, and the
    // tested tags start at index 1.
    return pages.page("index.jsp", text).getRootTag().getSubTags();
  }

  private static XmlAttributeValue value(XmlTag tag, String attribute) {
    return tag.getAttribute(attribute).getValueElement();
  }

  private static PsiReference referenceOf(XmlAttributeValue value) {
    // A new empty ProcessingContext is passed on every call, and the helper fails unless the
    // provider returns exactly one reference.
    PsiReference[] references = new JspReferencesProvider().getReferencesByElement(value, new ProcessingContext());
    assertEquals(1, references.length);
    return references[0];
  }

  @Test
  void aBeanNameResolvesToTheIdOfAnEarlierUseBean() {
    XmlTag[] tags = tags("<jsp:useBean id=\"cart\" class=\"shop.Cart\"/><jsp:getProperty name=\"cart\" property=\"total\"/>"
                         + "<jsp:getProperty name=\"basket\"/>");

    // the id's own reference wins: the bean variable the useBean declares
    assertSame(value(tags[0], "id"), ((JspImplicitVariable)referenceOf(value(tags[1], "name")).resolve()).getDeclaration());
    // An unknown bean name still offers the ids declared earlier as completion variants, even
    // though it resolves to nothing.
    assertArrayEquals(new Object[]{"cart"}, referenceOf(value(tags[2], "name")).getVariants());
    assertNull(referenceOf(value(tags[2], "name")).resolve());
  }

  @Test
  void aJstlScopeMustBeOneOfTheFourScopes() {
    XmlTag[] tags = tags(JSTL + "<c:set scope=\"session\"/><c:set scope=\"galaxy\"/>");

    // A valid scope resolves to its own value element.
    assertSame(value(tags[1], "scope"), referenceOf(value(tags[1], "scope")).resolve());
    PsiReference badScope = referenceOf(value(tags[2], "scope"));
    assertNull(badScope.resolve());
    // Because the reference is not soft, an unknown scope stays unresolved and is not silently
    // accepted.
    assertFalse(badScope.isSoft());
  }

  @Test
  void aVarResolvesToAnEarlierDeclarationOfTheNameElseToItself() {
    // The indices are tags[1] for the first set, tags[2] for the out, and tags[3] for the second
    // set of the same name.
    XmlTag[] tags = tags(JSTL + "<c:set var=\"total\"/><c:out value=\"${total}\"/><c:set var=\"total\"/>");

    PsiElement earlier = referenceOf(value(tags[3], "var")).resolve();
    assertSame(value(tags[1], "var"), ((com.intellij.psi.jsp.JspImplicitVariable)earlier).getDeclaration());
    // The first declaration has nothing before it, so it resolves to its own value.
    assertSame(value(tags[1], "var"), referenceOf(value(tags[1], "var")).resolve());
  }
}
