// Stand-in for the IDE platform's JspxImportList: only what this project calls.
package com.intellij.psi.impl.source.jsp.jspJava;

import com.intellij.psi.PsiImportList;

public interface JspxImportList extends PsiImportList {
}
