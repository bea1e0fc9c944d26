// Stand-in for the IDE platform's DocumentEvent: only what this project calls.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

public abstract class DocumentEvent {
  public abstract @NotNull Document getDocument();

  public abstract int getOffset();

  public abstract int getOldLength();

  public abstract int getNewLength();

  public abstract @NotNull CharSequence getOldFragment();

  public abstract @NotNull CharSequence getNewFragment();
}
