package com.intellij.lang.javascript.psi;



/**
 * The array pattern of a destructuring: [a, b].
 */
public interface JSDestructuringArray extends JSDestructuringContainer {
}
