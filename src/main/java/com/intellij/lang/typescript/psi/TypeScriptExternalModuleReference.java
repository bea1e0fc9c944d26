package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A reference to an external module: require("m") in import x = require("m").
 */
public interface TypeScriptExternalModuleReference extends JSElement {
  /** The files the quoted module path names. */
  @org.jetbrains.annotations.NotNull
  default java.util.Collection<com.intellij.psi.PsiElement> multiResolve() {
    com.intellij.lang.javascript.psi.JSLiteralExpression path =
      com.intellij.psi.util.PsiTreeUtil.getChildOfType(this, com.intellij.lang.javascript.psi.JSLiteralExpression.class);
    // With no string literal child, as in an unfinished require(), the result is an empty list
    // rather than null.
    return path == null ? java.util.List.of() : com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil.resolveModuleReferences(path);
  }
}
