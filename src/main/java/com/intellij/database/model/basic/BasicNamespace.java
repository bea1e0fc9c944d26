package com.intellij.database.model.basic;

import com.intellij.database.model.DasNamespace;

/** An element that holds named objects: a database or a schema. */
public interface BasicNamespace extends BasicNamedElement, DasNamespace {

  default boolean isCurrent() { return false; }
  default boolean isSubstituted() { return false; }
}
