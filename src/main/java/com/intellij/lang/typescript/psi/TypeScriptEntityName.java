package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A name in a TypeScript import alias: the a.b of import x = a.b.
 */
public interface TypeScriptEntityName extends JSElement {
  /** The declarations the name means in its file, all merged declarations of it. */
  default com.intellij.psi.ResolveResult @org.jetbrains.annotations.NotNull [] multiResolve(boolean incompleteCode) {
    com.intellij.psi.PsiFile file = getContainingFile();
    // An element outside any file resolves to nothing.
    if (file == null) return com.intellij.psi.ResolveResult.EMPTY_ARRAY;
    // Trimmed because the element text may carry surrounding whitespace. The dotted text is
    // resolved as a whole, and only within this file.
    return com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(getText().trim(), file).stream()
      .map(com.intellij.psi.PsiElementResolveResult::new).toArray(com.intellij.psi.ResolveResult[]::new);
  }
}
