package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A non-null assertion: x!.
 */
public interface TypeScriptNotNullExpression extends JSExpression {
  /** The asserted expression: x of x!. */
  @Nullable
  default JSExpression getExpression() {
    // The first direct expression child, which is null while the operand is missing.
    return PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }
}
