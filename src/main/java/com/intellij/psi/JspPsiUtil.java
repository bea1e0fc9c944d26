package com.intellij.psi;

import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.psi.jsp.JspFile;

/**
 * Finds the JSP page an element lies in, through the page's main view (the JSP tree, not its Java or HTML views).
 */
public final class JspPsiUtil {
  private JspPsiUtil() {
  }

  public static JspFile getJspFile(PsiElement element) {
    BaseJspFile file = BaseJspUtil.getJspFile(element);
    // BaseJspUtil may find another kind of BaseJspFile; only a JspFile is returned, anything else
    // gives null.
    return file instanceof JspFile jspFile ? jspFile : null;
  }

  public static boolean isInJspFile(PsiElement element) {
    return getJspFile(element) != null;
  }
}
