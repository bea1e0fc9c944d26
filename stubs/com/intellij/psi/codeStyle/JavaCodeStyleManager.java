// Stand-in for the IDE platform's JavaCodeStyleManager: only what this project calls; references stay as written.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class JavaCodeStyleManager {
  private static final JavaCodeStyleManager INSTANCE = new JavaCodeStyleManager();

  public static JavaCodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  public PsiElement shortenClassReferences(PsiElement element) {
    return element;
  }
}
