package com.intellij.lang.ecmascript6.psi;

/**
 * A name in an export clause: export { a }.
 */
public interface ES6ExportSpecifier extends ES6ImportExportSpecifier {
  /** The as b part; null when the name is exported as it is. */
  @org.jetbrains.annotations.Nullable
  default ES6ExportSpecifierAlias getAlias() {
    return com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, ES6ExportSpecifierAlias.class);
  }

  /** The name exported: the alias of a as b, else the name. */
  @Override
  default String getDeclaredName() {
    ES6ExportSpecifierAlias alias = getAlias();
    // For export { a as b } this gives b, while getReferenceName still gives a.
    return alias != null ? alias.getName() : getName();
  }

  @Override
  default String getReferenceName() {
    // This is the local name the specifier refers to, even when it has an alias.
    return getName();
  }

  /** Export declarations are not import ones: none. */
  @Override
  default ES6ImportExportDeclaration getDeclaration() {
    return null;
  }

  /** Whether the name is exported as the default: export { a as default }. */
  default boolean isExportDefault() {
    ES6ExportSpecifierAlias alias = getAlias();
    // Only an alias named default counts; a specifier without an alias gives false.
    return alias != null && "default".equals(alias.getName());
  }
}
