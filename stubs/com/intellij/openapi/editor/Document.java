// Stand-in for the IDE platform's Document: only what this project calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface Document {
  @NotNull CharSequence getCharsSequence();

  default @NotNull String getText() {
    return getCharsSequence().toString();
  }
}
