package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Keeps the import candidates that suit the place an import action was made for.
 */
@FunctionalInterface
public interface JSImportElementFilter {
  /**
   * Gets the candidates as found and returns the ones to offer at the context element.
   */
  @NotNull
  List<? extends JSImportCandidate> filterCandidates(@NotNull PsiElement context, @NotNull List<? extends JSImportCandidate> candidates);
}
