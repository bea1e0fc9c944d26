/*
 * Offers refactoring support for JSP. A single shared handler serves introduce parameter, and
 * support is available only when the context lies in a JSP file that is a tag page; if no JSP file
 * is found, it is unavailable.
 */
package com.intellij.jsp;

import com.intellij.jsp.introduceParameter.JspIntroduceParameterHandler;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.jsp.BaseJspUtil;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.NotNull;

public class JspRefactoringSupportProvider extends RefactoringSupportProvider {
  private static final JspIntroduceParameterHandler INTRODUCE_PARAMETER_HANDLER = new JspIntroduceParameterHandler();
  @Override
  public RefactoringActionHandler getIntroduceParameterHandler() {
    return INTRODUCE_PARAMETER_HANDLER;
  }

  @Override
  public boolean isAvailable(@NotNull PsiElement context) {
    final BaseJspFile jspFile = BaseJspUtil.getJspFile(context);
    return jspFile != null && jspFile.isTagPage();
  }
}
