package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type that stands for another one, worked out by substitute().
 */
public interface JSEvaluableType extends JSType {
  /**
   * The type worked out in a fresh substitution context; the type itself when that fails.
   */
  @Override
  @NotNull
  default JSType substitute() {
    JSType result = substitute(new JSTypeSubstitutionContextImpl());
    // Never null, so a failed evaluation can be told apart only by getting this back.
    return result != null ? result : this;
  }
}
