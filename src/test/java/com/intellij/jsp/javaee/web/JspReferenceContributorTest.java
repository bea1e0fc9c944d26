package com.intellij.jsp.javaee.web;

import com.intellij.jsp.JspTestPages;
import com.intellij.jsp.source.resolve.reference.impl.providers.JspReferencesProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspReferenceContributorTest {
  /** The value of the attribute of the only tag of a parsed page. */
  private static XmlAttributeValue valueIn(String text, String attributeName) {
    return new JspTestPages().page("index.jsp", text).getRootTag().getSubTags()[0].getAttribute(attributeName).getValueElement();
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
    XmlAttributeValue imports = valueIn("<%@ page import=\"java.util.*, java.io.File\" %>", "import");
    List<Object> providers = providersFor(imports);
    assertEquals(1, providers.size());
    PsiReference[] references = ((PsiReferenceProvider)providers.get(0)).getReferencesByElement(imports, new ProcessingContext());
    assertEquals(2, references.length);
    assertEquals(List.of("java.util.*", "java.io.File"), List.of(references[0].getCanonicalText(), references[1].getCanonicalText()));
  }

  @Test
  void jspNamesGetTheJspReferencesOnlyOnTagsOfTheJspNamespaces() {
    List<Object> providers = providersFor(valueIn("<jsp:getProperty name=\"cart\"/>", "name"));
    assertEquals(1, providers.size());
    assertInstanceOf(JspReferencesProvider.class, providers.get(0));
    assertTrue(providersFor(valueIn("<x:getProperty name=\"cart\"/>", "name")).isEmpty());
    assertTrue(providersFor(valueIn("<%@ include import=\"java.util.*\" %>", "import")).isEmpty());
  }
}
