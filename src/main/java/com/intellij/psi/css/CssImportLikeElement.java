package com.intellij.psi.css;

/**
 * A rule of a CSS dialect that brings in another file the way "@import" does (such as "@use").
 */
public interface CssImportLikeElement extends CssElement {
}
