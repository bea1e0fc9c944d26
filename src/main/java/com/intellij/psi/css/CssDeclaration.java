package com.intellij.psi.css;

/**
 * A property declaration ("color: red !important").
 */
public interface CssDeclaration extends CssOneLineStatement {
  boolean isImportant();
}
