// Stand-in for the IDE platform's CodeStyleManager: only what this project calls.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  private static final CodeStyleManager INSTANCE = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  /** Formats the element; no formatter runs here, so it stays as it is. */
  public com.intellij.psi.PsiElement reformat(com.intellij.psi.PsiElement element) {
    return element;
  }

  /**
   * Empty here; the platform reformats the text range.
   */
  public void reformatText(PsiFile file, int startOffset, int endOffset) {
  }
}
