// Stand-in for the IDE platform's XmlNSDescriptor: only what this project calls.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;

public interface XmlNSDescriptor extends PsiMetaData {
  default XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document) {
    return new XmlElementDescriptor[0];
  }

  default XmlElementDescriptor[] getAllElementsDescriptors(XmlDocument document) {
    return new XmlElementDescriptor[0];
  }

  /**
   * Abstract in the platform interface; this stub gives null.
   */
  default XmlElementDescriptor getElementDescriptor(com.intellij.psi.xml.XmlTag tag) {
    return null;
  }

  default com.intellij.psi.xml.XmlFile getDescriptorFile() {
    return null;
  }
}
