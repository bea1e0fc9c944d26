package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;

/**
 * A property of an object literal in ECMAScript 6 code, which may be written short: {a} for {a: a}.
 */
public interface ES6Property extends JSProperty {
  /**
   * Whether the property is written short: its only child is the name it takes its value from.
   */
  default boolean isShorthanded() {
    // Both checks must hold: a lone child that is not a reference is not shorthand, and a
    // reference followed by more children is not either.
    return getFirstChild() instanceof JSReferenceExpression && getFirstChild() == getLastChild();
  }
}
