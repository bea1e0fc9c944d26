// Stand-in for the IDE platform's ErrorQuickFixProvider: only what this project calls.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.psi.PsiErrorElement;
import org.jetbrains.annotations.NotNull;

public interface ErrorQuickFixProvider {
  void registerErrorQuickFix(@NotNull PsiErrorElement errorElement, @NotNull HighlightInfo highlightInfo);
}
