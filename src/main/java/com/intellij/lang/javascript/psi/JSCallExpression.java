package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A call: f(a, b).
 */
public interface JSCallExpression extends JSExpression {
  @NotNull
  JSExpression[] getArguments();
}
