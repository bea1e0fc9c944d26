// Stand-in for the IDE platform's CompletionUtilCoreImpl: no completion copies here, so no original element.
package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompletionUtilCoreImpl {
  private CompletionUtilCoreImpl() {
  }

  public static <T extends PsiElement> @Nullable T getOriginalElement(@NotNull T element) {
    return null;
  }
}
