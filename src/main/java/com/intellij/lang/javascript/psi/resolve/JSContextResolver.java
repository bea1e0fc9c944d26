package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out what this stands for outside a class.
 */
public final class JSContextResolver {
  private JSContextResolver() {
  }

  /**
   * The element that gives this its meaning at the expression: the class or the nearest function that is no arrow
   * function, else the file.
   */
  @Nullable
  public static com.intellij.psi.PsiElement findContextElement(@NotNull com.intellij.psi.PsiElement element) {
    // Any element that is not a this expression has no context: null.
    return element instanceof JSThisExpression thisExpression ? findContextElement(thisExpression) : null;
  }

  @Nullable
  public static com.intellij.psi.PsiElement findContextElement(@NotNull JSThisExpression thisExpression) {
    // Both overloads go through this one call, so they always agree.
    return com.intellij.lang.javascript.psi.impl.JSThisExpressionImpl.resolveThisContext(thisExpression);
  }

  /**
   * The type of this in a function that is no method of a class or object literal; null when the caller decides it
   * (a plain function's this depends on how it is called).
   */
  @Nullable
  public static JSType resolveContext(@NotNull JSThisExpression thisExpression, boolean astAccessAllowed) {
    return null;
  }
}
