package com.intellij.javascript.testFramework.util;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI helpers for JavaScript test files.
 */
public final class JsPsiUtils {
  private JsPsiUtils() {
  }

  /**
   * The name token of the called method: "suite" in suite('A', ...) and "test" in obj.test(...), that is the last
   * child of the method reference; null when the call is not made through a name.
   */
  public static @Nullable PsiElement getMethodNameLeafElement(@NotNull JSCallExpression callExpression) {
    if (callExpression.getMethodExpression() instanceof JSReferenceExpression reference) {
      return reference.getLastChild();
    }
    return null;
  }
}
