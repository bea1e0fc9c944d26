package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The alias of an exported name: export { a as b }.
 */
public interface ES6ExportSpecifierAlias extends JSElement {
  /** The specifier the alias renames. */
  @org.jetbrains.annotations.Nullable
  default ES6ExportSpecifier findSpecifierElement() {
    // Null when the alias is not a direct child of an export specifier.
    return getParent() instanceof ES6ExportSpecifier ? (ES6ExportSpecifier)getParent() : null;
  }
}
