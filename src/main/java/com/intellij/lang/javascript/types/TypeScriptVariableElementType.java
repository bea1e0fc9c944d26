/*
 * Abstract element type for TypeScript variables and fields, pairing JSVariableStub stubs with
 * JSVariable PSI; unlike the other element types here, the stub is generic in its PSI.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.stubs.JSVariableStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of TypeScript variables and fields.
 */
public abstract class TypeScriptVariableElementType extends JSStubElementType<JSVariableStub<JSVariable>, JSVariable> {
  /**
   * Passes the debug name unchanged to JSStubElementType.
   */
  protected TypeScriptVariableElementType(@NotNull String debugName) {
    super(debugName);
  }
}
