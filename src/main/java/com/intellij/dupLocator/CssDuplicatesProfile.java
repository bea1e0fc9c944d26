/*
 * Connects CSS to the duplicate finder. It builds a visitor whose minimum count of shared
 * declarations comes from the application-wide CSS settings, supplies a settings editor, and
 * reports a state with that same bound and a discard cost of zero.
 */
package com.intellij.dupLocator;

import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.lang.Language;
import com.intellij.psi.css.CssFileType;

import org.jetbrains.annotations.NotNull;

public class CssDuplicatesProfile extends DuplicatesProfileAndPresentation {

  public CssDuplicatesProfile() {
    super(CssFileType.INSTANCE.getLanguage());
  }

  @NotNull
  @Override
  public DuplocateVisitor createVisitor(@NotNull final FragmentsCollector collector) {
    // The bound is read once, here, so changing the setting later affects only visitors created
    // afterwards.
    final int lowerBound = CssDuplocateSettings.getInstance().LOWER_BOUND;
    return new CssDuplocateVisitor(collector, lowerBound);
  }

  @NotNull
  @Override
  public DuplocatorSettingsEditor createEditor(@NotNull DuplocatorState state) {
    // The passed state is unused; the editor reads the settings service itself.
    return new CssDuplocatorSettingsEditor();
  }

  @NotNull
  @Override
  public DuplocatorState getDuplocatorState(@NotNull Language language) {
    final CssDuplocateSettings settings = CssDuplocateSettings.getInstance();
    return new DuplocatorState() {
      @Override
      public int getLowerBound() {
        // Read on every call, so this state follows edits made after it was created.
        return settings.LOWER_BOUND;
      }

      @Override
      public int getDiscardCost() {
        return 0;
      }
    };
  }

  @Override
  public boolean supportIndex() {
    return false;
  }
}
