package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSField;

import org.jetbrains.annotations.NotNull;

/**
 * An enum declaration: enum Color { Red = "red", Green = "green" }.
 */
public interface TypeScriptEnum extends JSElement {
  /**
   * Never null, so an enum with no members gives an empty array.
   */
  @NotNull
  JSField[] getFields();
}
