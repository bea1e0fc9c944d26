package com.intellij.lang.javascript.psi;



/**
 * A shorthand property of an object pattern: x in {x, y: z}.
 */
public interface JSDestructuringShorthandedProperty extends JSDestructuringProperty {
}
