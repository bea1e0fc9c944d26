package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers the SQL tree's nodes share.
 */
public final class SqlImplUtil {
  private SqlImplUtil() {
  }

  /** The direct children of the element, in source order. */
  public static @NotNull JBIterable<PsiElement> childrenIt(@NotNull PsiElement element) {
    return JBIterable.generate(element.getFirstChild(), PsiElement::getNextSibling);
  }

  /** The direct children that carry SQL: whitespace and comments are left out. */
  public static @NotNull JBIterable<PsiElement> sqlChildren(@NotNull PsiElement element) {
    return childrenIt(element).filter(e -> !(e instanceof PsiWhiteSpace) && !(e instanceof PsiComment));
  }

  /** Lets the visitor visit each SQL child of the element. */
  public static void acceptChildren(@NotNull PsiElement element, @NotNull SqlVisitor visitor) {
    for (PsiElement child : childrenIt(element)) {
      if (child instanceof SqlElement) ((SqlElement)child).accept(visitor);
      else child.accept(visitor);
    }
  }
}
