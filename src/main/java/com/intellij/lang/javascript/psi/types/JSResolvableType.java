package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type that names a declaration and must be resolved to tell what it stands for.
 */
public interface JSResolvableType extends JSType {
  /**
   * Never null, so callers test the flags of the result rather than null.
   */
  @NotNull
  JSResolvedTypeInfo resolveType();
}
