package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** An object that belongs to a major object, such as an index or a constraint of a table. */
public interface BasicMinorObject extends BasicNamedElement {
  /**
   * By default the major object is simply the parent.
   */
  default @Nullable BasicElement getMajorObject() { return getParent(); }
}
