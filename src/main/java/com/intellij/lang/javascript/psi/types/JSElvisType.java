package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeGuard;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Optional chaining: a?.b is undefined when a is null or undefined, so its type gains undefined.
 */
public final class JSElvisType {
  private JSElvisType() {
  }

  /**
   * Whether the expression is an access or call written with ?. (a?.b, a?.[i], f?.()).
   */
  public static boolean isElvisContext(@NotNull JSExpression expression) {
    if (!(expression instanceof JSReferenceExpression || expression instanceof JSCallExpression ||
          expression instanceof JSIndexedPropertyAccessExpression)) {
      return false;
    }
    for (PsiElement child = expression.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Only leaf tokens that are direct children are looked at. In a?.b.c the outer access gives
      // false, because its ?. sits inside the qualifier a?.b.
      if (child.getFirstChild() == null && "?.".equals(child.getText())) return true;
    }
    return false;
  }

  /**
   * The type with undefined added.
   */
  @Nullable
  public static JSType applyElvisContext(@NotNull JSExpression expression, @Nullable JSType type) {
    // The expression is not read here. Null stays null, and any other type gains undefined.
    return type == null ? null : TypeScriptTypeGuard.wrapWithUndefined(type, type.getSource());
  }
}
