package com.intellij.sql.editor;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/**
 * Closes a block the user opened (BEGIN ... END, IF ... END IF) when Enter is pressed after its opening; a dialect
 * supplies its own.
 */
public interface SqlCloseBlockProcessor {
  /**
   * Handles Enter after the element; true when it did, and the Enter then needs nothing more.
   */
  boolean process(@NotNull PsiElement element, @NotNull PsiFile file, @NotNull Editor editor, @NotNull DataContext dataContext);
}
