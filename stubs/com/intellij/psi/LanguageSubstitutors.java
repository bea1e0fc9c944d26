// Stand-in for the IDE platform's LanguageSubstitutors: only what this project calls. No substitutor is registered
// here, so a language stays as it is.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class LanguageSubstitutors {
  private static final LanguageSubstitutors INSTANCE = new LanguageSubstitutors();

  public static LanguageSubstitutors getInstance() {
    return INSTANCE;
  }

  public Language substituteLanguage(Language lang, VirtualFile file, Project project) {
    return lang;
  }
}
