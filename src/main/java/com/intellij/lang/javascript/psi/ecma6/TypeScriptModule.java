package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A module or namespace declaration in TypeScript code: module a.b {...}, namespace n {...}.
 */
public interface TypeScriptModule extends JSElement {
  /** The quoted name of a module declared by a string (declare module "m"); null for a namespace. */
  @org.jetbrains.annotations.Nullable
  default String getExternalModuleText() {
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
      if (child instanceof com.intellij.lang.javascript.psi.JSBlockStatement || "{".equals(child.getText())) return false;
    }
    return true;
  }

  /** Whether the declaration is a namespace. */
  default boolean isInternal() {
    return !isExternal();
  }

  /** Whether the declaration adds to a module declared elsewhere: a declare module "m" inside a file that is a module. */
  default boolean isAugmentation() {
    return isExternal() && getContext() instanceof com.intellij.lang.javascript.psi.JSFile &&
           com.intellij.lang.ecmascript6.resolve.ES6PsiUtil.isExternalModule(getContext());
  }
}
