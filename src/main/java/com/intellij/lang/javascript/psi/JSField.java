package com.intellij.lang.javascript.psi;

/**
 * A field: a variable that is a member of a class or an enum.
 */
public interface JSField extends JSVariable {
}
