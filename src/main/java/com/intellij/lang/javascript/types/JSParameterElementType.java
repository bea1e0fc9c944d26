/*
 * Abstract element type that pairs parameter stubs (JSParameterStub) with parameter PSI
 * (JSParameter); a concrete subclass supplies the debug name.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSParameterStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of function parameters.
 */
public abstract class JSParameterElementType extends JSStubElementType<JSParameterStub, JSParameter> {
  /**
   * Hands the debug name straight to JSStubElementType; nothing else is set here.
   */
  protected JSParameterElementType(@NotNull String debugName) {
    super(debugName);
  }
}
