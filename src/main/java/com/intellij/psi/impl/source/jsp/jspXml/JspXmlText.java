package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.xml.XmlElementType;

/**
 * The text inside a JSP scripting element, such as the Java code between {@code <%} and {@code %>}.
 */
public class JspXmlText extends CompositeElement {
  public JspXmlText() {
    // Its type is XML_TEXT, so JspXmlElements.create wraps such a node as Text.
    super(XmlElementType.XML_TEXT);
  }
}
