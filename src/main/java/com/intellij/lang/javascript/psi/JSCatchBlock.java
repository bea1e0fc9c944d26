package com.intellij.lang.javascript.psi;

/**
 * The catch (e) { ... } of a try statement.
 */
public interface JSCatchBlock extends JSElement {
}
