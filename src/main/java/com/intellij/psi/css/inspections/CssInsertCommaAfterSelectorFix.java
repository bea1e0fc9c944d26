/*
 * Quick fix that inserts a comma token after the simple selector captured when the fix was built,
 * under that selector's own parent. applyFix ignores the problem descriptor and works only on the
 * stored selector.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;

import org.jetbrains.annotations.NotNull;

/** Puts the missing comma right after a simple selector, turning "a\nb" into "a,\nb". */
public class CssInsertCommaAfterSelectorFix implements LocalQuickFix {
  private final CssSimpleSelector mySelector;

  public CssInsertCommaAfterSelectorFix(@NotNull CssSimpleSelector selector) {
    mySelector = selector;
  }

  @Override
  public @NotNull String getFamilyName() {
    return CssBundle.message("css.inspections.missing.comma.fix");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement parent = mySelector.getParent();
    // A selector with no parent gets no comma, and the fix does nothing.
    if (parent != null) {
      // addAfter places the comma directly after the selector among its parent's children, so a
      // line break that followed the selector now follows the comma.
      parent.addAfter(new CssTokenImpl(CssElementTypes.CSS_COMMA, ","), mySelector);
    }
  }
}
