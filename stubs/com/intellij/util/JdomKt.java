// Stand-in for the IDE platform's JdomKt (JDOM helpers): only what this project calls.
package com.intellij.util;

import org.jdom.Element;

public final class JdomKt {
  private JdomKt() {
  }

  /** Adds a child tag with the name and value as attributes. */
  public static Element addOptionTag(Element parent, String name, String value, String tagName) {
    Element element = new Element(tagName);
    element.setAttribute("name", name);
    element.setAttribute("value", value);
    parent.addContent(element);
    return element;
  }
}
