// Stand-in for the IDE platform's CompletionContributor: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private record Extension(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {}

  private final List<Extension> myExtensions = new ArrayList<>();

  public final void extend(CompletionType type, @NotNull ElementPattern<? extends PsiElement> place,
                           @NotNull CompletionProvider<CompletionParameters> provider) {
    myExtensions.add(new Extension(type, place, provider));
  }

  /**
   * This stub runs matches in the order they were added and never checks whether the result set
   * has stopped. The platform runs extensions of the exact type first and stops once the result
   * set is stopped.
   */
  public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
    for (Extension extension : myExtensions) {
      ProcessingContext context = new ProcessingContext();
      if ((extension.type() == null || extension.type() == parameters.getCompletionType()) &&
          extension.place().accepts(parameters.getPosition(), context)) {
        extension.provider().addCompletionVariants(parameters, context, result);
      }
    }
  }
}
