package com.intellij.lang.javascript.psi;

/**
 * JavaScript embedded in another file (a script block of HTML).
 */
public interface JSEmbeddedContent extends JSElement {
}
