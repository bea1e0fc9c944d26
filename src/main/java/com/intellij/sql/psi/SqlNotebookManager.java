package com.intellij.sql.psi;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How the statements of an SQL file are told apart as cells: by the comments before them. */
public class SqlNotebookManager {
  /** The comment right before the statement, only white space between them; null for none or a tree without PSI. */
  public <E> @Nullable E getPrecedingComment(@NotNull E statement, @NotNull SyntaxTraverser.Api<E> api) {
    // The api argument is not used here. Only PSI elements are walked, so any other tree gives
    // null.
    if (!(statement instanceof PsiElement psi)) return null;
    // Only white space is skipped. A semicolon, another statement or anything else in between
    // means no comment.
    PsiElement prev = psi.getPrevSibling();
    while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
    @SuppressWarnings("unchecked") E comment = prev instanceof PsiComment ? (E)prev : null;
    return comment;
  }
}
