// Stand-in for the IDE platform's ElementDescriptionProvider: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ElementDescriptionProvider {
  @Nullable String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location);
}
