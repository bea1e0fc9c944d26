package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Jasmine spec: an it('name', ...) call in the suite it is written in (null at the top).
 */
public class JasmineSpecStructure extends AbstractJasmineElement {
  /**
   * callExpression is the whole call; nameExpression is its first argument, whose string value is
   * name.
   */
  public JasmineSpecStructure(@NotNull JSCallExpression callExpression,
                              @NotNull JSExpression nameExpression,
                              @NotNull String name,
                              @Nullable JasmineSuiteStructure parent) {
    super(callExpression, nameExpression, name, parent);
  }
}
