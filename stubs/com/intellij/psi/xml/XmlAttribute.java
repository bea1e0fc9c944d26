// Stand-in for the IDE platform's XmlAttribute: only what this project calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;

/**
 * Value element, parent and descriptor are always null here unless an implementation overrides
 * them, so getValue gives null too, unlike the platform's attributes, which sit in their tag.
 */
public interface XmlAttribute extends XmlElement, PsiNamedElement {
  default String getValue() {
    XmlAttributeValue value = getValueElement();
    return value == null ? null : value.getValue();
  }

  default String getLocalName() {
    String name = getName();
    return name == null ? null : name.substring(name.indexOf(':') + 1);
  }

  default XmlAttributeValue getValueElement() {
    return null;
  }

  default XmlTag getParent() {
    return null;
  }

  @Override
  default void accept(com.intellij.psi.PsiElementVisitor visitor) {
    if (visitor instanceof com.intellij.psi.XmlElementVisitor xmlVisitor) xmlVisitor.visitXmlAttribute(this);
    else visitor.visitElement(this);
  }

  default com.intellij.xml.XmlAttributeDescriptor getDescriptor() {
    return null;
  }
}
