/*
 * Abstract element type that pairs the stubs of parameter lists (JSParameterListStub) with their
 * PSI (JSParameterList); subclasses give it a debug name.
 */
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSStubElementType;
import com.intellij.lang.javascript.psi.stubs.JSParameterListStub;

import org.jetbrains.annotations.NotNull;

/**
 * The element type of parameter lists.
 */
public abstract class JSParameterListElementType extends JSStubElementType<JSParameterListStub, JSParameterList> {
  /**
   * Forwards the debug name unchanged to JSStubElementType.
   */
  protected JSParameterListElementType(@NotNull String debugName) {
    super(debugName);
  }
}
