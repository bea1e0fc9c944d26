package com.intellij.lang.javascript.psi.util;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the tree of JavaScript code by its elements.
 */
public final class JSStubBasedPsiTreeUtil {
  private JSStubBasedPsiTreeUtil() {
  }

  @Nullable
  public static PsiElement getNextSibling(@NotNull PsiElement element) {
    return element.getNextSibling();
  }

  @Nullable
  public static PsiElement getPrevSibling(@NotNull PsiElement element) {
    return element.getPrevSibling();
  }
}
