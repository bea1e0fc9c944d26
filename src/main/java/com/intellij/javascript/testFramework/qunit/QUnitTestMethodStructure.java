/*
 * Records one test call together with its name and the module that holds it.
 */
package com.intellij.javascript.testFramework.qunit;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.lang.javascript.psi.JSCallExpression;

import org.jetbrains.annotations.NotNull;

/**
 * A QUnit test: a test('name', ...) call in its module.
 */
public class QUnitTestMethodStructure extends AbstractTestStructureElement<QUnitModuleStructure> {
  /**
   * The whole call is the enclosing element, so position lookups match anywhere in the test's
   * call, its body included.
   */
  public QUnitTestMethodStructure(@NotNull JSCallExpression callExpression, @NotNull String name, @NotNull QUnitModuleStructure module) {
    super(callExpression, name, module);
  }
}
