// Stand-in for the IDE platform's LanguageFileViewProviders: only what this project calls; no language registers
// its own view provider here.
package com.intellij.psi;

import com.intellij.lang.Language;

public final class LanguageFileViewProviders {
  public static final LanguageFileViewProviders INSTANCE = new LanguageFileViewProviders();

  private LanguageFileViewProviders() {
  }

  public FileViewProviderFactory forLanguage(Language language) {
    return null;
  }
}
