package com.intellij.lang.javascript.psi;

/**
 * A statement-level element of JavaScript code: a statement, a declaration or a class member.
 */
public interface JSSourceElement extends JSElement {
}
