// Stand-in for the IDE platform's XmlPatterns: only what this project calls.
package com.intellij.patterns;

import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;

public class XmlPatterns {
  public static XmlTagPattern xmlTag() { return new XmlTagPattern(o -> o instanceof XmlTag); }

  public static XmlAttributeValuePattern xmlAttributeValue() {
    return new XmlAttributeValuePattern(o -> o instanceof XmlAttributeValue);
  }
}
