package com.intellij.lang.javascript.dialects;

/**
 * The JavaScript language levels a project can be set to.
 */
public enum JSLanguageLevel {
  ES5(false),
  ES6(true);

  private final boolean myES6Compatible;

  JSLanguageLevel(boolean es6Compatible) {
    myES6Compatible = es6Compatible;
  }

  /**
   * Whether code at this level may use ECMAScript 6 (classes, modules, let and const, arrows...).
   */
  public boolean isES6Compatible() {
    return myES6Compatible;
  }
}
