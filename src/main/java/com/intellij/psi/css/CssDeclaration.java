package com.intellij.psi.css;

/**
 * A property declaration ("color: red !important").
 */
public interface CssDeclaration extends CssOneLineStatement {
  boolean isImportant();

  /** The property name as written. */
  String getPropertyName();

  /** The declaration's name: its property name. */
  String getName();

  /** The value after the colon, or null where the declaration has none. */
  default CssTermList getValue() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, CssTermList.class);
  }
}
