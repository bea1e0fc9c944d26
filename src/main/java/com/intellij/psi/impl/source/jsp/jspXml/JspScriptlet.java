package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTagChild;

/**
 * A scriptlet of a JSP page: Java statements between {@code <%} and {@code %>}.
 */
public interface JspScriptlet extends XmlTagChild {
}
