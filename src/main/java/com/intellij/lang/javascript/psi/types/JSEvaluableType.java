package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

/**
 * A type that stands for another one, worked out by substitute().
 */
public interface JSEvaluableType extends JSType {
}
