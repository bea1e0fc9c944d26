package com.intellij.psi.jsp;

/**
 * A JSP page or tag file.
 */
public interface JspFile extends BaseJspFile {
}
