// Stand-in for the IDE platform's XmlTokenType: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

/**
 * Token kinds are compared by identity: each constant is its own instance, so only tokens built
 * with these very objects match them.
 */
public interface XmlTokenType {
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", null);
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", null);
  IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", null);
  IElementType XML_NAME = new IElementType("XML_NAME", null);
  IElementType XML_WHITE_SPACE = new IElementType("XML_WHITE_SPACE", null);
  IElementType XML_EQ = new IElementType("XML_EQ", null);
  IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", null);
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", null);
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", null);
  IElementType XML_TAG_END = new com.intellij.psi.tree.xml.IXmlElementType("XML_TAG_END");
  IElementType XML_END_TAG_START = new com.intellij.psi.tree.xml.IXmlElementType("XML_END_TAG_START");
  IElementType XML_TAG_NAME = new com.intellij.psi.tree.xml.IXmlElementType("XML_TAG_NAME");
  IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", null);
  IElementType TAG_WHITE_SPACE = new IElementType("TAG_WHITE_SPACE", null);
}
