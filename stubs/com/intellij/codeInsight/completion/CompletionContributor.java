// Stand-in for the IDE platform's CompletionContributor: only what this project calls.
package com.intellij.codeInsight.completion;

import org.jetbrains.annotations.NotNull;

public abstract class CompletionContributor {
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
  }
}
