// Stand-in for the IDE platform's ImportOptimizer: only what this project calls.
package com.intellij.lang;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface ImportOptimizer {
  @NotNull
  Runnable processFile(@NotNull PsiFile file);

  default boolean supports(@NotNull PsiFile file) {
    return false;
  }
}
