package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Scopes of JavaScript names.
 */
public final class JSUseScopeProvider {
  private JSUseScopeProvider() {
  }

  /**
   * The function that gives this its meaning at the element: the nearest enclosing function that is no arrow
   * function; the file when there is none.
   */
  @NotNull
  public static PsiElement getLexicalScopeOrFile(@NotNull PsiElement element) {
    // The walk starts at the parent, so the element is never its own scope. Arrow functions are
    // passed over because they take this from the enclosing code.
    for (PsiElement current = element.getParent(); current != null; current = current.getParent()) {
      if (current instanceof JSFunction function && !JSThisExpressionImpl.isArrowFunction(function)) return current;
      if (current instanceof PsiFile) return current;
    }
    // Reached only when no file was met in the parent chain. The element itself is the last
    // fallback.
    PsiFile file = element.getContainingFile();
    return file != null ? file : element;
  }
}
