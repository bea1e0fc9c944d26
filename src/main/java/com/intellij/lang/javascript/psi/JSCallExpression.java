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
    // The argument list is no JSExpression, so the first expression child is the callee: f()(x)
    // gives the inner call f().
    return PsiTreeUtil.getChildOfType(this, JSExpression.class);
  }

  /**
   * Whether this is a CommonJS require("module") call.
   */
  default boolean isRequireCall() {
    return com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil.calculateIsRequireCall(this);
  }

  @Nullable
  default JSArgumentList getArgumentList() {
    return PsiTreeUtil.getChildOfType(this, JSArgumentList.class);
  }

  /**
   * The called expression, read from the stub when the tree is not loaded.
   */
  @org.jetbrains.annotations.Nullable
  default JSExpression getStubSafeMethodExpression() {
    // By default no stub is read, so this is just getMethodExpression.
    return getMethodExpression();
  }
}
