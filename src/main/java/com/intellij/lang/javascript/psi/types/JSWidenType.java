package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

/**
 * A type that is already widened: generic expansion leaves it as it is.
 */
public interface JSWidenType extends JSType {
}
