package com.intellij.lang.jsp;

import com.intellij.psi.FileViewProvider;

/**
 * The views of a JSP page or JSP document: the JSP tree, its Java code and its template language.
 */
public interface JspxFileViewProvider extends FileViewProvider {
}
