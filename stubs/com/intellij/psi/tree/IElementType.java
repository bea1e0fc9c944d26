// Stand-in for the IDE platform's IElementType: only what this project calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NonNls;

public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  /**
   * Unlike the platform, this type is neither registered nor given an index.
   */
  public IElementType(@NotNull String debugName, @Nullable Language language) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public @NotNull String getDebugName() {
    return myDebugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }

  public String getExternalId() {
    return toString();
  }
}
