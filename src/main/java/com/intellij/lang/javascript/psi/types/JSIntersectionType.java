package com.intellij.lang.javascript.psi.types;

/**
 * An intersection type: a value of all its types at once.
 */
public interface JSIntersectionType extends JSUnionOrIntersectionType {
}
