/*
 * Checks that the usage-type provider marks only the import attribute of a page directive as a JSP
 * import. Neither the same attribute on jsp:useBean nor other attributes or tags get a usage type.
 */
package com.intellij.jsp;

import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspUsageTypeProviderTest {
  /**
   * Parsed once for all tests: sub-tag 0 is the page directive and sub-tag 1 is jsp:useBean.
   */
  private static final XmlTag[] TAGS = new JspTestPages()
    .page("index.jsp", "<%@ page import=\"java.util.*\" contentType=\"text/html\" %><jsp:useBean import=\"java.io.*\"/>").getRootTag().getSubTags();

  private static XmlAttributeValue valueOf(String attributeName, XmlTag tag) {
    // The attribute must exist on the tag; a missing attribute would fail here with a
    // NullPointerException.
    return tag.getAttribute(attributeName).getValueElement();
  }

  @Test
  void importOfAPageDirectiveIsAJspImport() {
    assertEquals("JSP import", String.valueOf(new JspUsageTypeProvider().getUsageType(valueOf("import", TAGS[0]))));
  }

  @Test
  void otherAttributesAndTagsHaveNoSpecialUsage() {
    JspUsageTypeProvider provider = new JspUsageTypeProvider();
    assertNull(provider.getUsageType(valueOf("contentType", TAGS[0])));
    assertNull(provider.getUsageType(valueOf("import", TAGS[1])));
    assertNull(provider.getUsageType(TAGS[0]));
  }
}
