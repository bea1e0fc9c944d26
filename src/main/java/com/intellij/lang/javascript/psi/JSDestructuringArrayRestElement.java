package com.intellij.lang.javascript.psi;

/**
 * The rest element of an array pattern: the ...rest of [a, ...rest] = list.
 */
public interface JSDestructuringArrayRestElement extends JSVariable {
}
