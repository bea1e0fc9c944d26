package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A name in an export clause: export { a }.
 */
public interface ES6ExportSpecifier extends JSElement {
  /** The as b part; null when the name is exported as it is. */
  @org.jetbrains.annotations.Nullable
  default ES6ExportSpecifierAlias getAlias() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, ES6ExportSpecifierAlias.class);
  }

  /** Whether the name is exported as the default: export { a as default }. */
  default boolean isExportDefault() {
    ES6ExportSpecifierAlias alias = getAlias();
    return alias != null && "default".equals(alias.getName());
  }
}
