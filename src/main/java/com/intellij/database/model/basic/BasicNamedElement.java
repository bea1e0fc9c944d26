/*
 * Declares what every named model element reports: its name, real name, comment and name flags. It
 * also holds property ids for these and for several properties shared by other kinds, such as data
 * type and not-null. Each id pairs a property name with the converter for its value type.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;

/** An element with a name. */
public interface BasicNamedElement extends BasicElement {
  /** Whether the name was made up by the database rather than given by a user. */
  boolean isNameSurrogate();

  /** The name as the database knows it. */
  @NotNull String getRealName();

  /**
   * Meta objects find a property by comparing ids with ==, so code must reuse these single
   * instances and never create equal new ones.
   */
  BasicMetaPropertyId<String> NAME = BasicMetaPropertyId.create("Name", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> COMMENT = BasicMetaPropertyId.create("Comment", PropertyConverter.T_STRING);

  /**
   * Both default to false, so an element that sets neither flag counts as unquoted and unscripted.
   */
  default boolean isNameQuoted() { return false; }
  default boolean isNameScripted() { return false; }

  BasicMetaPropertyId<Boolean> NAME_QUOTED = BasicMetaPropertyId.create("NameQuoted", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> NAME_SCRIPTED = BasicMetaPropertyId.create("NameScripted", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> NAME_SURROGATE = BasicMetaPropertyId.create("NameSurrogate", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> BYPASS_RLS = BasicMetaPropertyId.create("BypassRls", PropertyConverter.T_BOOLEAN);
  /**
   * This may return null, as DbDiffElement.getName turns a null name into an empty string.
   */
  String getComment();
  String getName();
  BasicMetaPropertyId<Boolean> DEFERRABLE = BasicMetaPropertyId.create("Deferrable", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> INITIALLY_DEFERRED = BasicMetaPropertyId.create("InitiallyDeferred", PropertyConverter.T_BOOLEAN);
  /**
   * DATA_TYPE, DEFAULT_EXPRESSION and NOT_NULL share names with the getters of BasicTypedElement.
   */
  BasicMetaPropertyId<DataType> DATA_TYPE = BasicMetaPropertyId.create("DataType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<SequenceIdentity> SEQUENCE_IDENTITY = BasicMetaPropertyId.create("SequenceIdentity", PropertyConverter.T_SEQUENCE_IDENTITY);
  BasicMetaPropertyId<String> DEFAULT_EXPRESSION = BasicMetaPropertyId.create("DefaultExpression", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> NOT_NULL = BasicMetaPropertyId.create("NotNull", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> PREDICATE = BasicMetaPropertyId.create("Predicate", PropertyConverter.T_STRING);
}
