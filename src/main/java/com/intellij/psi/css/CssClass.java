package com.intellij.psi.css;

/**
 * A class suffix of a selector (".main").
 */
public interface CssClass extends CssSelectorSuffix {
}
