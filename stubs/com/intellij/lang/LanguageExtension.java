// Stand-in for the IDE platform's LanguageExtension: only what this project calls; nothing is registered for a language here.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LanguageExtension<T> {
  private final String myName;

  public LanguageExtension(@NotNull String epName) {
    myName = epName;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable T forLanguage(@NotNull Language language) {
    return null;
  }
}
