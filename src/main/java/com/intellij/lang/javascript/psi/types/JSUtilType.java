package com.intellij.lang.javascript.psi.types;

/**
 * Marks the utility types (undefined, null, void, ...) that carry no members of their own.
 */
public interface JSUtilType {
}
