// Stand-in for the IDE platform's DeclarationRangeHandler: only what this project calls.
package com.intellij.codeInsight.hint;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface DeclarationRangeHandler<T extends PsiElement> {
  @NotNull TextRange getDeclarationRange(@NotNull T container);
}
