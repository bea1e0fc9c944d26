package com.intellij.lang.javascript.dialects;

/**
 * The JavaScript language levels a project can be set to.
 */
public enum JSLanguageLevel {
  /**
   * getVisibleLevels lists the levels in this declaration order, ES5 first. Adding a level here
   * makes it visible too.
   */
  ES5(false),
  ES6(true);

  /** The level of a project that has not chosen one. */
  public static final JSLanguageLevel DEFAULT = ES6;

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

  /**
   * The levels offered for choice; none is hidden here.
   */
  public static java.util.List<JSLanguageLevel> getVisibleLevels() {
    return java.util.List.of(values());
  }
}
