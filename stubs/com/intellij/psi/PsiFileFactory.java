// Stand-in for the IDE platform's PsiFileFactory: only what this project calls. No parser runs here, so no file is
// made from text.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public abstract class PsiFileFactory {
  private static final PsiFileFactory INSTANCE = new PsiFileFactory() {};

  public static PsiFileFactory getInstance(Project project) {
    return INSTANCE;
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    return null;
  }
}
