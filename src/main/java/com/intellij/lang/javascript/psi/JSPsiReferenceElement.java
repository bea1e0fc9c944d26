package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * An element that refers to another by name.
 */
public interface JSPsiReferenceElement extends JSElement {
  /** The referenced name. */
  @Nullable
  String getReferenceName();
}
