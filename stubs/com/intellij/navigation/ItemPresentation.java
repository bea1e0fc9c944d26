// Stand-in for the IDE platform's ItemPresentation: only what this project calls.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

public interface ItemPresentation {
  @Nullable String getPresentableText();
}
