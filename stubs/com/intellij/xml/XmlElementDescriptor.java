// Stand-in for the IDE platform's XmlElementDescriptor: only what this project calls.
package com.intellij.xml;

public interface XmlElementDescriptor extends com.intellij.psi.meta.PsiMetaData {
  int CONTENT_TYPE_EMPTY = 0;
  int CONTENT_TYPE_ANY = 1;
  int CONTENT_TYPE_CHILDREN = 2;
  int CONTENT_TYPE_MIXED = 3;
  int CONTENT_TYPE_UNKNOWN = 4;

  /**
   * Abstract in the platform interface; this stub gives unknown content.
   */
  default int getContentType() {
    return CONTENT_TYPE_UNKNOWN;
  }

  default String getName() {
    return null;
  }

  default String getDefaultName() {
    return getName();
  }

  default XmlNSDescriptor getNSDescriptor() {
    return null;
  }

  default com.intellij.psi.PsiElement getDeclaration() {
    return null;
  }

  default XmlElementDescriptor[] getElementsDescriptors(com.intellij.psi.xml.XmlTag context) {
    return EMPTY_ARRAY;
  }

  default XmlAttributeDescriptor[] getAttributesDescriptors(com.intellij.psi.xml.XmlTag context) {
    return new XmlAttributeDescriptor[0];
  }

  default XmlAttributeDescriptor getAttributeDescriptor(String attributeName, com.intellij.psi.xml.XmlTag context) {
    for (XmlAttributeDescriptor descriptor : getAttributesDescriptors(context)) {
      if (attributeName.equals(descriptor.getName())) return descriptor;
    }
    return null;
  }

  XmlElementDescriptor[] EMPTY_ARRAY = new XmlElementDescriptor[0];
}
