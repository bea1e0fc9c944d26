package com.intellij.lang.javascript.psi;

import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A call: f(a, b).
 */
public interface JSCallExpression extends JSCallLikeExpression {
  @NotNull
  JSExpression[] getArguments();

  /** The called expression: f of f(a). */
  @Override
  @Nullable
  default JSExpression getMethodExpression() {
    return PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  @Nullable
  default JSArgumentList getArgumentList() {
    return PsiTreeUtil.getChildOfType(this, JSArgumentList.class);
  }
}
