package com.intellij.lang.javascript.psi.types;

/**
 * A union built from the context a value is used in rather than written; it is always flattened into the composite
 * it is put in.
 */
public interface JSContextualUnionType extends JSUnionType {
}
