// Stand-in for the IDE platform's EverywhereContextType: only what this project calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class EverywhereContextType extends TemplateContextType {
  EverywhereContextType() {
    super("OTHER", "Everywhere", null);
  }

  @Override
  public boolean isInContext(@NotNull PsiFile file, int offset) {
    return true;
  }
}
