package com.intellij.javaee.module.view;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Helpers of the framework select-in targets.
 */
public final class SelectInTargetUtil {
  /**
   * Private constructor; the class only holds static helpers.
   */
  private SelectInTargetUtil() {
  }

  /** The selected class, or the class the selected element is in; null outside classes. */
  public static PsiClass getClassSelected(PsiElement element) {
    // getParentOfType skips the element itself, so a selected class is checked first.
    return element instanceof PsiClass ? (PsiClass)element : PsiTreeUtil.getParentOfType(element, PsiClass.class);
  }
}
