package com.intellij.lang.javascript.psi;

/**
 * A method written in an object literal: { f() {} }, both a property and a function.
 */
public interface JSFunctionProperty extends JSFunction, JSProperty {

  @Override
  default boolean isGetProperty() {
    // Uses the function's reading of get or set from the source text.
    return JSFunction.super.isGetProperty();
  }

  @Override
  default boolean isSetProperty() {
    return JSFunction.super.isSetProperty();
  }
}
