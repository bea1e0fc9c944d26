package com.intellij.psi.jsp;

import com.intellij.psi.PsiClass;

/**
 * A JSP page or tag file.
 */
public interface JspFile extends BaseJspFile {
  /** The class the page is compiled to. */
  PsiClass getJavaClass();
}
