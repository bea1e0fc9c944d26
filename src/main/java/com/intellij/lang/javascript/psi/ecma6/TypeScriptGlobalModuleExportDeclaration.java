package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The global name a declaration file gives its module: export as namespace N.
 */
public interface TypeScriptGlobalModuleExportDeclaration extends JSElement {
  /** The modules the global name stands for: the declaration file it is written in. */
  @org.jetbrains.annotations.NotNull
  default java.util.Collection<com.intellij.psi.PsiElement> getModules() {
    com.intellij.psi.PsiFile file = getContainingFile();
    // An element outside any file gives an empty collection. Otherwise the collection holds
    // exactly one module, the containing file.
    return file == null ? java.util.List.of() : java.util.List.of(file);
  }
}
