// Stand-in for the IDE platform's DomElement: only what this project calls.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;

public interface DomElement {
  default XmlElement getXmlElement() { return null; }

  default DomElement getParent() { return null; }

  /** This element or (strict) its nearest parent of the given type. */
  default <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    DomElement element = strict ? getParent() : this;
    while (element != null && !requiredClass.isInstance(element)) element = element.getParent();
    return requiredClass.cast(element);
  }

  /** Removes the element's XML; a stand-in element has none. */
  default void undefine() { }
}
