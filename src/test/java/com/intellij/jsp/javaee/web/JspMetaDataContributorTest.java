/*
 * Tests which descriptor classes the JSP metadata contributor registers for which elements. The
 * constructor collects every filter and descriptor class the contributor registers into a map.
 * descriptorsOf then asks each filter whether it accepts an element, so a test sees every
 * registered descriptor that would apply.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.jsp.JspTestPages;
import com.intellij.jsp.impl.JspNsDescriptorImpl;
import com.intellij.jsp.impl.TldAttributeDescriptorImpl;
import com.intellij.jsp.impl.TldDescriptorImpl;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspMetaDataContributorTest {
  /**
   * A linked map keeps registration order, so result lists follow that order.
   */
  private final Map<ElementFilter, Class<?>> myRegistered = new java.util.LinkedHashMap<>();

  JspMetaDataContributorTest() {
    new JspMetaDataContributor().contributeMetaData(myRegistered::put);
  }

  private List<Class<?>> descriptorsOf(Object element) {
    List<Class<?>> result = new ArrayList<>();
    // Each filter is asked with a null context.
    myRegistered.forEach((filter, descriptor) -> {
      if (filter.isAcceptable(element, null)) result.add(descriptor);
    });
    return result;
  }

  /** A plain XML tag (of a TLD or an HTML page). */
  private static XmlTag tag(String name, String namespace) {
    return new XmlTag() {
      @Override public String getName() { return name; }
      @Override public String getNamespace() { return namespace; }
    };
  }

  private static XmlDocument document(XmlTag root) {
    return new XmlDocument() {
      @Override public XmlTag getRootTag() { return root; }
    };
  }

  @Test
  void attributesOfTldsAndTagFilesGetTheAttributeDescriptor() {
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(tag("attribute", "http://java.sun.com/xml/ns/javaee")));
    // A tag file holding an attribute directive in XML form and one in standard form, which are
    // its root tag's sub-tags 0 and 1.
    XmlTag[] tags = new JspTestPages().page("card.tag", "<jsp:directive.attribute/><%@ attribute name=\"title\" %>").getRootTag().getSubTags();
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(tags[0]));
    XmlTag directive = tags[1];
    assertEquals(List.of(TldAttributeDescriptorImpl.class), descriptorsOf(directive));
    TldAttributeDescriptorImpl descriptor = new TldAttributeDescriptorImpl();
    // Initialising from the standard-form directive takes the name from its name attribute.
    descriptor.init(directive);
    assertEquals("title", descriptor.getName());
    // an attribute tag of another namespace is no TLD attribute
    assertEquals(List.of(), descriptorsOf(tag("attribute", "http://example.com")));
  }

  @Test
  void documentsAreTagLibrariesOrJspDocumentsByTheirRootTag() {
    assertEquals(List.of(TldDescriptorImpl.class), descriptorsOf(document(tag("taglib", "http://java.sun.com/xml/ns/j2ee"))));
    assertEquals(List.of(JspNsDescriptorImpl.class), descriptorsOf(new JspTestPages().page("index.jsp", "").getDocument()));
    // A root tag in the XHTML namespace matches no filter, so the document gets no descriptor.
    assertEquals(List.of(), descriptorsOf(document(tag("html", "http://www.w3.org/1999/xhtml"))));
  }
}
