/*
 * Adds setters for the name, its surrogate, quoted and scripted flags, and the comment.
 */
package com.intellij.database.model.basic;

import java.util.List;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A named element whose properties may be changed. */
public interface BasicModNamedElement extends BasicNamedElement, BasicModElement {
  void setNameSurrogate(boolean nameSurrogate);

  void setComment(@Nullable String comment);

  /**
   * The name and its quoted and scripted flags default to doing nothing, so an implementation that
   * keeps them must override all three.
   */
  default void setNameQuoted(boolean nameQuoted) { }
  default void setName(String name) { }
  default void setNameScripted(boolean nameScripted) { }
  BasicMetaPropertyId<List<String>> OPTIONS = BasicMetaPropertyId.create("Options", PropertyConverter.T_LIST_OF_STRING);
}
