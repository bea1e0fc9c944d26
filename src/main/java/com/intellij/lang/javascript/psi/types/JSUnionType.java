package com.intellij.lang.javascript.psi.types;

/**
 * A union type: a value of one of its types.
 */
public interface JSUnionType extends JSUnionOrIntersectionType {
}
