// Stand-in for the IDE platform's CodeStyleManager: only what this project calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  private static final CodeStyleManager INSTANCE = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  public void reformatText(PsiFile file, int startOffset, int endOffset) {
  }
}
