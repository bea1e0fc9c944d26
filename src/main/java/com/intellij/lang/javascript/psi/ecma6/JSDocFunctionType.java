package com.intellij.lang.javascript.psi.ecma6;

import org.jetbrains.annotations.NotNull;

/**
 * A JSDoc function type: function(A, B=): R, function(this: T, new: N).
 */
public interface JSDocFunctionType extends TypeScriptType {
  /**
   * The parameters come in written order: function(A, B=) gives A, then B.
   */
  @NotNull
  JSDocFunctionTypeParameter[] getFunctionParameters();
}
