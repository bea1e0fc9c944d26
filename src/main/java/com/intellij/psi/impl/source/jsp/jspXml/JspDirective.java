package com.intellij.psi.impl.source.jsp.jspXml;

import com.intellij.psi.xml.XmlTag;

/**
 * A directive of a JSP page, {@code <%@ page import="..." %>}, {@code <%@ include file="..." %>}, {@code <%@ taglib ... %>},
 * read as a tag with attributes.
 */
public interface JspDirective extends XmlTag {
}
