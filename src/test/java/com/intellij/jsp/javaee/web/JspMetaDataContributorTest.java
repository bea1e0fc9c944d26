package com.intellij.jsp.javaee.web;

import com.intellij.jsp.impl.JspNsDescriptorImpl;
import com.intellij.jsp.impl.TldAttributeDescriptorImpl;
import com.intellij.jsp.impl.TldDescriptorImpl;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspMetaDataContributorTest {
  private final Map<ElementFilter, Class<?>> myRegistered = new java.util.LinkedHashMap<>();

  JspMetaDataContributorTest() {
    new JspMetaDataContributor().contributeMetaData(myRegistered::put);
  }

  private List<Class<?>> descriptorsOf(Object element) {
    List<Class<?>> result = new ArrayList<>();
    myRegistered.forEach((filter, descriptor) -> {
      if (filter.isAcceptable(element, null)) result.add(descriptor);
    });
    return result;
  }

  private static XmlTag tag(String name, String namespace, Map<String, String> attributes) {
    return new XmlTag() {
      @Override public String getName() { return name; }
      @Override public String getNamespace() { return namespace; }
      @Override public String getAttributeValue(String attribute) { return attributes.get(attribute); }
    };
  }

  private static XmlDocument document(XmlTag root) {
    return new XmlDocument() {
      @Override public XmlTag getRootTag() { return root; }
    };
  }

  @Test
  void attributesOfTldsAndTagFilesGetTheAttributeDescriptor() {
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(tag("attribute", "http://java.sun.com/xml/ns/javaee", Map.of())));
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(tag("jsp:directive.attribute", "", Map.of())));
    JspDirective directive = new JspDirective() {
      @Override public String getName() { return "attribute"; }
      @Override public String getAttributeValue(String attribute) { return attribute.equals("name") ? "title" : null; }
    };
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(directive));
    TldAttributeDescriptorImpl descriptor = new TldAttributeDescriptorImpl();
    descriptor.init(directive);
    assertEquals("title", descriptor.getName());
    // an attribute tag of another namespace is no TLD attribute
    assertEquals(List.of(), descriptorsOf(tag("attribute", "http://example.com", Map.of())));
  }

  @Test
  void documentsAreTagLibrariesOrJspDocumentsByTheirRootTag() {
    assertEquals(List.of(TldDescriptorImpl.class), descriptorsOf(document(tag("taglib", "http://java.sun.com/xml/ns/j2ee", Map.of()))));
    assertEquals(List.of(JspNsDescriptorImpl.class), descriptorsOf(document(tag("jsp:root", "http://java.sun.com/JSP/Page", Map.of()))));
    assertEquals(List.of(), descriptorsOf(document(tag("html", "http://www.w3.org/1999/xhtml", Map.of()))));
  }
}
