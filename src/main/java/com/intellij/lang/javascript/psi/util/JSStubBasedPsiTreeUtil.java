package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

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

  /**
   * The element a doc comment documents: the next element after it, past white space and other comments; for a
   * comment that is the first child of a declaration, the declaration.
   */
  @Nullable
  public static PsiElement findAssociatedElement(@NotNull JSDocComment comment) {
    PsiElement next = PsiTreeUtil.skipWhitespacesAndCommentsForward(comment);
    if (next != null) return next;
    PsiElement parent = comment.getParent();
    return parent != null && parent.getFirstChild() == comment ? parent : null;
  }
}
