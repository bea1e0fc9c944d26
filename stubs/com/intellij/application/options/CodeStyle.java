// Stand-in for the IDE platform's CodeStyle: only what this project calls; every file has the default settings.
package com.intellij.application.options;

import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public final class CodeStyle {
  private CodeStyle() {
  }

  public static @NotNull CommonCodeStyleSettings getLanguageSettings(@NotNull PsiFile file) {
    // Ignores the file: always new defaults, unlike the platform's project settings.
    return new CommonCodeStyleSettings();
  }
}
