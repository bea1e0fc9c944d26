/*
 * Declares the model of a user-defined type: its attributes, sub-kind, definition text, default
 * expression and not-null flag. Getters default to null or false and setters to doing nothing, so
 * only an overriding implementation keeps these values.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.properties.PgDataTypeSubKind;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModPositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

/** A user-defined type of a PostgreSQL-like database. */
public interface PgBaseDefType extends BasicModSchemaObject, BasicModIdentifiedElement {
  @NotNull ModPositioningNamingFamily<? extends BasicModNamedElement> getAttributes();

  default String getDefaultExpression() { return null; }
  default String getDefinition() { return null; }
  default PgDataTypeSubKind getSubKind() { return null; }
  default boolean isNotNull() { return false; }
  default void setDefaultExpression(String value) { }
  default void setDefinition(String aValue) { }
  default void setNotNull(boolean value) { }
  default void setSubKind(PgDataTypeSubKind aValue) { }

  /**
   * Only the definition and the sub-kind have property keys in this type. The definition is stored
   * as a plain string, the sub-kind through the PostgreSQL-specific converter.
   */
  BasicMetaPropertyId<String> DEFINITION = BasicMetaPropertyId.create("Definition", PropertyConverter.T_STRING);

  BasicMetaPropertyId<PgDataTypeSubKind> SUB_KIND = BasicMetaPropertyId.create("SubKind", PgBasePropertyConverter.T_PG_DATA_TYPE_SUB_KIND);
}
