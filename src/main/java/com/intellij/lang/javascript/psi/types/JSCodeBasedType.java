package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

/**
 * A type taken from code rather than written (the type of an expression); it is only known once substituted.
 */
public interface JSCodeBasedType extends JSType {
}
