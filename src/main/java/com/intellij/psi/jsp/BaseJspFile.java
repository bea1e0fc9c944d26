package com.intellij.psi.jsp;

import com.intellij.psi.xml.XmlFile;

/**
 * A JSP page, tag file or JSP document (jspx), read as XML.
 */
public interface BaseJspFile extends XmlFile {
}
