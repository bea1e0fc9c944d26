package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of function PSI.
 */
public abstract class JSFunctionBaseImpl implements JSFunction {
  /**
   * The type the function's doc comment gives the parameter (@param {T} p); null when it gives none. No doc comment
   * types are read by this base.
   */
  @Nullable
  public JSType getTypeFromComments(@NotNull JSParameterListElement parameter) {
    // Always null in this base, so a doc comment type reaches callers only through an override.
    return null;
  }
}
