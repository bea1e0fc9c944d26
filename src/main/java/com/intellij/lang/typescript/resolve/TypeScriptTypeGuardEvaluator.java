package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.resolve.JSTypeGuardEvaluator;

/**
 * The type guard evaluator of TypeScript code; it narrows as JavaScript's does.
 */
public final class TypeScriptTypeGuardEvaluator extends JSTypeGuardEvaluator {
  /**
   * The only instance; the private constructor keeps it that way.
   */
  public static final TypeScriptTypeGuardEvaluator INSTANCE = new TypeScriptTypeGuardEvaluator();

  private TypeScriptTypeGuardEvaluator() {
  }
}
