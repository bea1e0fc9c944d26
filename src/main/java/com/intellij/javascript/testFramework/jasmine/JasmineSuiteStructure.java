package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Jasmine suite: a describe('name', ...) call, nested in the suite it is written in (null at the top).
 */
public class JasmineSuiteStructure extends AbstractJasmineElement {
  public JasmineSuiteStructure(@NotNull JSCallExpression callExpression,
                               @NotNull JSExpression nameExpression,
                               @NotNull String name,
                               @Nullable JasmineSuiteStructure parent) {
    super(callExpression, nameExpression, name, parent);
  }
}
