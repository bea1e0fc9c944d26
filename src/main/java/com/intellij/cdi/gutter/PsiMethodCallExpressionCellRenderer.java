package com.intellij.cdi.gutter;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The texts of a method call in a list of targets: the called method's name, and the method the call is in.
 */
public final class PsiMethodCallExpressionCellRenderer {
  private PsiMethodCallExpressionCellRenderer() {
  }

  /** For example "addBean()". */
  public static @NotNull String elementText(@NotNull PsiMethodCallExpression call) {
    // Arguments and qualifier are dropped, so ext.addBean(x) also gives "addBean()".
    return call.getMethodExpression().getReferenceName() + "()";
  }

  /** For example "(Extension.afterDiscovery)"; null when the call is in no method of a class. */
  public static @Nullable String containerText(@NotNull PsiMethodCallExpression call) {
    PsiMethod method = PsiTreeUtil.getParentOfType(call, PsiMethod.class);
    // A call outside any method, or in a method with no containing class, gives null.
    PsiClass psiClass = method == null ? null : method.getContainingClass();
    // The method is non-null here, because psiClass is null whenever the method is.
    return psiClass == null ? null : "(" + psiClass.getName() + "." + method.getName() + ")";
  }
}
