package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** A named element whose properties may be changed. */
public interface BasicModNamedElement extends BasicNamedElement, BasicModElement {
  void setNameSurrogate(boolean nameSurrogate);

  void setComment(@Nullable String comment);

  default void setNameQuoted(boolean nameQuoted) { }
  default void setName(String name) { }
  default void setNameScripted(boolean nameScripted) { }
}
