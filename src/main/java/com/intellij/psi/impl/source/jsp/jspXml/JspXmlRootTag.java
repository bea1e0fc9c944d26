package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

/**
 * The root tag of a JSP page's XML view, holding the whole page.
 */
public interface JspXmlRootTag extends XmlTag {
}
