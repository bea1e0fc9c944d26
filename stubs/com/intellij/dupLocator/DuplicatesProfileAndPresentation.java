// Stand-in for the IDE platform's DuplicatesProfileAndPresentation: only what this project calls.
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public abstract class DuplicatesProfileAndPresentation {
  private final Language myLanguage;

  protected DuplicatesProfileAndPresentation(@NotNull Language language) {
    myLanguage = language;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public abstract @NotNull DuplocateVisitor createVisitor(@NotNull FragmentsCollector collector);

  public abstract @NotNull DuplocatorSettingsEditor createEditor(@NotNull DuplocatorState state);

  public abstract @NotNull DuplocatorState getDuplocatorState(@NotNull Language language);

  public boolean supportIndex() {
    return true;
  }
}
