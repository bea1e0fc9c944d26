package com.intellij.lang.javascript.psi;

/**
 * One case (or the default) of a switch statement, with the statements under it.
 */
public interface JSCaseClause extends JSElement {
}
