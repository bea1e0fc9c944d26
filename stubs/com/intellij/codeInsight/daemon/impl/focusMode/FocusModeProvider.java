// Stand-in for the IDE platform's FocusModeProvider: only what this project calls.
package com.intellij.codeInsight.daemon.impl.focusMode;

import com.intellij.openapi.util.Segment;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface FocusModeProvider {
  @NotNull List<? extends Segment> calcFocusZones(@NotNull PsiFile file);
}
