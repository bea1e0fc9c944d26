package com.intellij.lang.javascript.psi;



/**
 * A property of an object pattern: y: z in {x, y: z}.
 */
public interface JSDestructuringProperty extends JSElement {
}
