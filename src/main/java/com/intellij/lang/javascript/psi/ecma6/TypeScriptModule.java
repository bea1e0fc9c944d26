package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A module or namespace declaration in TypeScript code: module a.b {...}, namespace n {...}.
 */
public interface TypeScriptModule extends JSElement {
  /** The quoted name of a module declared by a string (declare module "m"); null for a namespace. */
  @org.jetbrains.annotations.Nullable
  default String getExternalModuleText() {
    // Null by default, so a module counts as a namespace unless an implementation supplies the
    // quoted name.
    return null;
  }

  /** Whether the declaration is of a module named by a string, not of a namespace. */
  default boolean isExternal() {
    return getExternalModuleText() != null;
  }

  /** Whether this is declare module "m"; with no body: everything imported from it is any. */
  default boolean isShorthandAmbientModule() {
    if (!isExternal()) return false;
    for (com.intellij.psi.PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // A block or an opening brace means a body, even an empty one, so declare module "m" {} is
      // not shorthand.
      if (child instanceof com.intellij.lang.javascript.psi.JSBlockStatement || "{".equals(child.getText())) return false;
    }
    return true;
  }

  /** Whether the declaration is a namespace. */
  default boolean isInternal() {
    return !isExternal();
  }

  /**
   * The name a declaration of the name is known by in the indexes: inside namespaces (namespace N.M { }), the name
   * after theirs, N.M.name; else the name.
   */
  @org.jetbrains.annotations.Nullable
  static String qualifiedName(@org.jetbrains.annotations.NotNull com.intellij.psi.PsiElement declaration, @org.jetbrains.annotations.Nullable String name) {
    // Each enclosing namespace, innermost first, puts its name in front: f inside namespace A {
    // namespace B { } } becomes A.B.f. A null name stays null.
    for (com.intellij.psi.PsiElement parent = declaration.getParent(); name != null && parent != null; parent = parent.getParent()) {
      if (!(parent instanceof TypeScriptModule module) || !module.isInternal()) continue;
      // the identifiers after the namespace keyword (none after global)
      StringBuilder namespace = new StringBuilder();
      // The first child, the keyword, is skipped, and the text up to the brace is joined, so
      // namespace N.M gives N.M.
      for (com.intellij.psi.PsiElement child = module.getFirstChild().getNextSibling(); child != null && !"{".equals(child.getText());
           child = child.getNextSibling()) {
        if (!(child instanceof com.intellij.psi.PsiWhiteSpace)) namespace.append(child.getText());
      }
      // A namespace with no identifiers, as for global, leaves the name unchanged.
      if (!namespace.isEmpty()) name = namespace + "." + name;
    }
    return name;
  }

  /** Whether the declaration adds to a module declared elsewhere: a declare module "m" inside a file that is a module. */
  default boolean isAugmentation() {
    // Only a string-named module whose context is a file that is itself a module counts as an
    // augmentation.
    return isExternal() && getContext() instanceof com.intellij.lang.javascript.psi.JSFile &&
           com.intellij.lang.ecmascript6.resolve.ES6PsiUtil.isExternalModule(getContext());
  }
}
