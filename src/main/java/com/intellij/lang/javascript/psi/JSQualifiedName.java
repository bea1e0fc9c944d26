package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dotted name, a.b.c: its last part and the name it is in.
 */
public interface JSQualifiedName {
  @NotNull
  String getName();

  /**
   * Null for a one-part name; a.b.c has parent a.b.
   */
  @Nullable
  JSQualifiedName getParent();

  /**
   * The whole name, the parts joined by dots.
   */
  @NotNull
  String getQualifiedName();
}
