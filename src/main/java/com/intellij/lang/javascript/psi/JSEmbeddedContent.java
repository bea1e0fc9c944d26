package com.intellij.lang.javascript.psi;

/**
 * JavaScript code embedded in a file of another language, such as the content of an HTML script tag.
 */
public interface JSEmbeddedContent extends JSElement {
}
