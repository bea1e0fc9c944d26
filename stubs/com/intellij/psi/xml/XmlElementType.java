// Stand-in for the IDE platform's XmlElementType: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlElementType {
  IElementType XML_TEXT = new IElementType("XML_TEXT", null);
  IElementType XML_ATTRIBUTE = new IElementType("XML_ATTRIBUTE", null);
  IElementType XML_ATTRIBUTE_VALUE = new IElementType("XML_ATTRIBUTE_VALUE", null);

  IElementType XML_CDATA = new IElementType("XML_CDATA", null);
}
