package com.intellij.psi.css;

/**
 * A property declaration ("color: red !important").
 */
public interface CssDeclaration extends CssOneLineStatement, CssDescriptorOwner {
  boolean isImportant();

  /** The property name as written. */
  String getPropertyName();

  /** Whether the declaration sets a custom property ("--main-color: red"). */
  default boolean isCustomProperty() {
    String name = getPropertyName();
    return name != null && name.startsWith("--");
  }

  /** The declaration's name: its property name. */
  String getName();

  /** The value after the colon, or null where the declaration has none. */
  default CssTermList getValue() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, CssTermList.class);
  }
}
