// Stand-in for the IDE platform's XmlElementType: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.xml.IXmlElementType;

public interface XmlElementType {
  IElementType XML_TEXT = new IXmlElementType("XML_TEXT");
  IElementType XML_ATTRIBUTE = new IXmlElementType("XML_ATTRIBUTE");
  IElementType XML_ATTRIBUTE_VALUE = new IXmlElementType("XML_ATTRIBUTE_VALUE");

  IElementType XML_CDATA = new IXmlElementType("XML_CDATA");
}
