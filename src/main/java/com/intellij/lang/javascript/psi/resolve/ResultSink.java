package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the elements a resolve or completion walk accepts.
 */
public interface ResultSink {
  /**
   * Takes an accepted element; false when the walk may stop.
   */
  boolean addResult(@NotNull PsiElement element);

  /**
   * The elements the sink accepted.
   */
  @NotNull
  List<PsiElement> getResults();
}
