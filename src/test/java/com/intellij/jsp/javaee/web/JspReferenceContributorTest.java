package com.intellij.jsp.javaee.web;

import com.intellij.jsp.source.resolve.reference.impl.providers.JspReferencesProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspReferenceContributorTest {
  private static final String JSP = "http://java.sun.com/JSP/Page";

  /** The value of the only attribute of a tag of the name and namespace. */
  private static XmlAttributeValue valueIn(String tagName, String namespace, String attributeName, String value) {
    XmlAttribute[] attribute = new XmlAttribute[1];
    XmlTag tag = new XmlTag() {
      @Override public String getName() { return tagName; }
      @Override public String getNamespace() { return namespace; }
      @Override public XmlAttribute[] getAttributes() { return attribute; }
    };
    XmlAttributeValue valueElement = new XmlAttributeValue() {
      @Override public String getText() { return "\"" + value + "\""; }
      @Override public PsiElement getParent() { return attribute[0]; }
    };
    attribute[0] = new XmlAttribute() {
      @Override public String getName() { return attributeName; }
      @Override public XmlAttributeValue getValueElement() { return valueElement; }
      @Override public XmlTag getParent() { return tag; }
    };
    return valueElement;
  }

  private static List<Object> providersFor(PsiElement element) {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new JspReferenceContributor().registerReferenceProviders(registrar);
    List<Object> providers = new ArrayList<>();
    for (Map.Entry<ElementPattern<?>, Object> registration : registrar.getRegistrations()) {
      if (registration.getKey().accepts(element)) providers.add(registration.getValue());
    }
    return providers;
  }

  @Test
  void importsOfAPageDirectiveGetOneReferencePerEntry() {
    XmlAttributeValue imports = valueIn("jsp:directive.page", JSP, "import", "java.util.*, java.io.File");
    List<Object> providers = providersFor(imports);
    assertEquals(1, providers.size());
    PsiReference[] references = ((PsiReferenceProvider)providers.get(0)).getReferencesByElement(imports, new ProcessingContext());
    assertEquals(2, references.length);
    assertEquals(List.of("java.util.*", "java.io.File"), List.of(references[0].getCanonicalText(), references[1].getCanonicalText()));
  }

  @Test
  void jspNamesGetTheJspReferencesOnlyOnTagsOfTheJspNamespaces() {
    List<Object> providers = providersFor(valueIn("jsp:getProperty", JSP, "name", "cart"));
    assertEquals(1, providers.size());
    assertInstanceOf(JspReferencesProvider.class, providers.get(0));
    assertTrue(providersFor(valueIn("x:getProperty", "http://example.com/tags", "name", "cart")).isEmpty());
    assertTrue(providersFor(valueIn("jsp:directive.include", JSP, "import", "java.util.*")).isEmpty());
  }
}
