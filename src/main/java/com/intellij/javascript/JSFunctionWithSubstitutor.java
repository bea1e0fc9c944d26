package com.intellij.javascript;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

import org.jetbrains.annotations.NotNull;

/**
 * A function (a chosen signature) with the generic arguments it was chosen with.
 */
public final class JSFunctionWithSubstitutor {
  public final @NotNull JSFunctionItem myFunctionItem;
  public final @NotNull JSTypeSubstitutor myTypeSubstitutor;

  /**
   * The fields are public and final: set once here and read directly.
   */
  public JSFunctionWithSubstitutor(@NotNull JSFunctionItem functionItem, @NotNull JSTypeSubstitutor typeSubstitutor) {
    myFunctionItem = functionItem;
    myTypeSubstitutor = typeSubstitutor;
  }
}
