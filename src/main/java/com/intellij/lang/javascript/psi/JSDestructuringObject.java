package com.intellij.lang.javascript.psi;



/**
 * The object pattern of a destructuring: {x, y: z}.
 */
public interface JSDestructuringObject extends JSDestructuringContainer {
}
