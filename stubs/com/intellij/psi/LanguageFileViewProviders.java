// Stand-in for the IDE platform's LanguageFileViewProviders: only what this project calls; no language registers
// its own view provider here.
package com.intellij.psi;

import com.intellij.lang.Language;

public final class LanguageFileViewProviders {
  public static final LanguageFileViewProviders INSTANCE = new LanguageFileViewProviders();

  private LanguageFileViewProviders() {
  }

  private final java.util.Map<Language, FileViewProviderFactory> myExplicit = new java.util.concurrent.ConcurrentHashMap<>();

  public FileViewProviderFactory forLanguage(Language language) {
    return myExplicit.get(language);
  }

  /** Makes the factory build the files of the language, as a test does in place of the language's parser. */
  public void addExplicitExtension(Language language, FileViewProviderFactory factory) {
    myExplicit.put(language, factory);
  }

  public void removeExplicitExtension(Language language, FileViewProviderFactory factory) {
    myExplicit.remove(language, factory);
  }
}
