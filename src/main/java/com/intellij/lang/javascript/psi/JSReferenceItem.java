package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * Something that refers to a name, possibly qualified: a reference expression, or a type that stands for one.
 */
public interface JSReferenceItem {
  /**
   * The last part of the name: b in a.b.
   */
  @Nullable
  String getReferenceName();
}
