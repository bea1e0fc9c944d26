package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * A type that can be distributed over the members of a union it holds.
 */
public interface JSDistributedType extends JSType {
  /**
   * Must not return null, as the annotation requires.
   */
  @NotNull
  JSType distributeType();
}
