// Stand-in for the IDE platform's PsiElementProcessor: only what this project calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface PsiElementProcessor<T extends PsiElement> {
  boolean execute(@NotNull T element);
}
