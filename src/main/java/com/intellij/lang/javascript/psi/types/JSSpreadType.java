package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a spread argument ...xs: it stands for the elements of the spread collection.
 */
public interface JSSpreadType extends JSType {
  /**
   * The type of one element.
   */
  @NotNull
  JSType getComponentType();
}
