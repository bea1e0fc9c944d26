package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A type assertion: x as T, &lt;T&gt;x, and x as const.
 */
public interface TypeScriptCastExpression extends JSExpression {
  /** The asserted expression. */
  @Nullable
  default JSExpression getExpression() {
    return PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  /** The type asserted; null for as const. */
  @Nullable
  default TypeScriptType getType() {
    return PsiTreeUtil.getChildOfType(this, TypeScriptType.class);
  }

  /** Whether this is x as const: the assertion names no type but the keyword const. */
  default boolean isConstCast() {
    // A written type means x as T or <T>x, and neither of those is a const assertion.
    if (getType() != null) return false;
    PsiElement last = getLastChild();
    while (last != null && last.getText().isBlank()) last = last.getPrevSibling();
    return last != null && "const".equals(last.getText());
  }
}
