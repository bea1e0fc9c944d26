package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;

/** An element with a name. */
public interface BasicNamedElement extends BasicElement {
  /** Whether the name was made up by the database rather than given by a user. */
  boolean isNameSurrogate();

  /** The name as the database knows it. */
  @NotNull String getRealName();

  BasicMetaPropertyId<String> NAME = BasicMetaPropertyId.create("Name", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.create("Comment", PropertyConverter.T_STRING);

  default boolean isNameQuoted() { return false; }
  default boolean isNameScripted() { return false; }

  BasicMetaPropertyId<Boolean> NAME_QUOTED = BasicMetaPropertyId.create("NameQuoted", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> NAME_SCRIPTED = BasicMetaPropertyId.create("NameScripted", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> NAME_SURROGATE = BasicMetaPropertyId.create("NameSurrogate", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> BYPASS_RLS = BasicMetaPropertyId.create("BypassRls", PropertyConverter.T_STRING);
}
