// Stand-in for the IDE platform's GenericAttributeValue: only what this project calls.
package com.intellij.util.xml;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
  /** The attribute's text as written. */
  default String getRawText() { return getStringValue(); }

  /**
   * Does nothing in this stub; the platform's writes the attribute text.
   */
  default void setStringValue(String value) {
  }

  default void setValue(T value) {
  }

  default com.intellij.psi.xml.XmlAttribute getXmlAttribute() {
    return getXmlElement() instanceof com.intellij.psi.xml.XmlAttribute attribute ? attribute : null;
  }
}
