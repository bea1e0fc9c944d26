package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BEGIN ... END and the like: statements and declarations, and an exception clause; named by its label.
 */
public interface SqlBlockStatement extends SqlStatement, PsiNamedElement {
  /**
   * The label of the block; null for an unlabeled block.
   */
  @Override
  @org.jetbrains.annotations.Nullable String getName();

  /**
   * Statements and declarations in order of appearance.
   */
  @NotNull JBIterable<PsiElement> getBlockElements();

  /**
   * Null when the block has no EXCEPTION part.
   */
  @Nullable SqlExceptionClause getExceptionClause();
}
