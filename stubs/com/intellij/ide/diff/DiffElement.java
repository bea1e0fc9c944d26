// Stand-in for the IDE platform's DiffElement: only what this project calls.
package com.intellij.ide.diff;

import org.jetbrains.annotations.NotNull;

public abstract class DiffElement<T> {
  public abstract @NotNull String getPath();

  public abstract @NotNull String getName();

  public abstract boolean isContainer();

  public abstract DiffElement<?>[] getChildren();

  public abstract T getValue();

  /** The content the viewer compares; null for a container. */
  public byte @org.jetbrains.annotations.Nullable [] getContent() throws java.io.IOException {
    return null;
  }
}
