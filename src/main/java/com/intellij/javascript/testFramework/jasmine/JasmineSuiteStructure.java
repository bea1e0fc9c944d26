package com.intellij.javascript.testFramework.jasmine;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

import java.util.ArrayList;
import java.util.List;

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

  private final List<AbstractJasmineElement> myChildren = new ArrayList<>();

  /** The suites and specs written in this suite, in order. */
  public @NotNull List<AbstractJasmineElement> getChildren() {
    // The live list, not a copy: changes made through it show in the suite.
    return myChildren;
  }

  /**
   * Package-private so that only code in this package, the builder, adds children while it walks
   * the suite's function.
   */
  void addChild(@NotNull AbstractJasmineElement child) {
    myChildren.add(child);
  }

  /** The first suite or spec of this suite with the name. */
  public @Nullable AbstractJasmineElement findChildByName(@NotNull String name) {
    for (AbstractJasmineElement child : myChildren) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }
}
