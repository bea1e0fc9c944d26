package com.intellij.jsp;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.jsp.jspXml.JspDirective;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JspUsageTypeProviderTest {
  private static XmlAttributeValue valueOf(String attributeName, XmlTag tag) {
    XmlAttribute attribute = new XmlAttribute() {
      @Override
      public String getName() {
        return attributeName;
      }

      @Override
      public XmlTag getParent() {
        return tag;
      }
    };
    return new XmlAttributeValue() {
      @Override
      public PsiElement getParent() {
        return attribute;
      }
    };
  }

  private static final JspDirective PAGE_DIRECTIVE = () -> "page";

  @Test
  void importOfAPageDirectiveIsAJspImport() {
    assertEquals("JSP import", String.valueOf(new JspUsageTypeProvider().getUsageType(valueOf("import", PAGE_DIRECTIVE))));
  }

  @Test
  void otherAttributesAndTagsHaveNoSpecialUsage() {
    JspUsageTypeProvider provider = new JspUsageTypeProvider();
    assertNull(provider.getUsageType(valueOf("contentType", PAGE_DIRECTIVE)));
    assertNull(provider.getUsageType(valueOf("import", (XmlTag)() -> "bean")));
    assertNull(provider.getUsageType(PAGE_DIRECTIVE));
  }
}
