package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

/**
 * A JSP element written as a tag: a directive, an action, or a scripting element in XML syntax.
 */
public interface JspXmlTagBase extends XmlTag {
}
