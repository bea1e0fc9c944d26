package com.intellij.jsp.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspReferencesProviderTest {
  private static final String JSP = "http://java.sun.com/JSP/Page";

  /** A tag with the attributes given as name, value pairs, after the earlier children of its parent. */
  private static final class Tag implements XmlTag {
    final String name;
    final String namespace;
    final Tag parent;
    final XmlTag previous;
    final List<XmlTag> children = new ArrayList<>();
    final List<XmlAttribute> attributes = new ArrayList<>();

    Tag(Tag parent, String name, String namespace, String... nameValues) {
      this.name = name;
      this.namespace = namespace;
      this.parent = parent;
      previous = parent == null || parent.children.isEmpty() ? null : parent.children.get(parent.children.size() - 1);
      if (parent != null) parent.children.add(this);
      for (int i = 0; i < nameValues.length; i += 2) {
        String attributeName = nameValues[i];
        String text = "\"" + nameValues[i + 1] + "\"";
        XmlAttribute[] attribute = new XmlAttribute[1];
        XmlAttributeValue value = new XmlAttributeValue() {
          @Override public String getText() { return text; }
          @Override public PsiElement getParent() { return attribute[0]; }
        };
        attribute[0] = new XmlAttribute() {
          @Override public String getName() { return attributeName; }
          @Override public XmlAttributeValue getValueElement() { return value; }
          @Override public XmlTag getParent() { return Tag.this; }
        };
        attributes.add(attribute[0]);
      }
    }

    @Override public String getName() { return name; }
    @Override public String getNamespace() { return namespace; }
    @Override public PsiElement getParent() { return parent; }
    @Override public PsiElement getPrevSibling() { return previous; }
    @Override public XmlTag[] getSubTags() { return children.toArray(XmlTag.EMPTY); }
    @Override public XmlAttribute[] getAttributes() { return attributes.toArray(new XmlAttribute[0]); }
  }

  private static XmlAttributeValue value(XmlTag tag, String attribute) {
    return tag.getAttribute(attribute).getValueElement();
  }

  private static PsiReference referenceOf(XmlAttributeValue value) {
    PsiReference[] references = new JspReferencesProvider().getReferencesByElement(value, new ProcessingContext());
    assertEquals(1, references.length);
    return references[0];
  }

  @Test
  void aBeanNameResolvesToTheIdOfAnEarlierUseBean() {
    Tag body = new Tag(null, "body", "");
    XmlTag useBean = new Tag(body, "jsp:useBean", JSP, "id", "cart", "class", "shop.Cart");
    XmlTag known = new Tag(body, "jsp:getProperty", JSP, "name", "cart", "property", "total");
    XmlTag unknown = new Tag(body, "jsp:getProperty", JSP, "name", "basket");

    assertSame(value(useBean, "id"), referenceOf(value(known, "name")).resolve());
    assertArrayEquals(new Object[]{"cart"}, referenceOf(value(unknown, "name")).getVariants());
    assertNull(referenceOf(value(unknown, "name")).resolve());
  }

  @Test
  void aJstlScopeMustBeOneOfTheFourScopes() {
    Tag body = new Tag(null, "body", "");
    XmlTag good = new Tag(body, "c:set", "http://java.sun.com/jsp/jstl/core", "scope", "session");
    XmlTag bad = new Tag(body, "c:set", "http://java.sun.com/jsp/jstl/core", "scope", "galaxy");

    assertSame(value(good, "scope"), referenceOf(value(good, "scope")).resolve());
    PsiReference badScope = referenceOf(value(bad, "scope"));
    assertNull(badScope.resolve());
    assertFalse(badScope.isSoft());
  }

  @Test
  void aVarResolvesToAnEarlierDeclarationOfTheNameElseToItself() {
    Tag body = new Tag(null, "body", "");
    XmlTag first = new Tag(body, "c:set", "http://java.sun.com/jsp/jstl/core", "var", "total");
    new Tag(body, "c:out", "http://java.sun.com/jsp/jstl/core", "value", "${total}");
    XmlTag again = new Tag(body, "c:set", "http://java.sun.com/jsp/jstl/core", "var", "total");

    PsiElement earlier = referenceOf(value(again, "var")).resolve();
    assertSame(value(first, "var"), ((com.intellij.psi.jsp.JspImplicitVariable)earlier).getDeclaration());
    assertSame(value(first, "var"), referenceOf(value(first, "var")).resolve());
  }
}
