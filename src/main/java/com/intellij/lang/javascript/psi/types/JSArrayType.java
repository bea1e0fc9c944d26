package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * An array of elements of one type.
 */
public interface JSArrayType extends JSType {
  @NotNull
  JSType getType();
}
