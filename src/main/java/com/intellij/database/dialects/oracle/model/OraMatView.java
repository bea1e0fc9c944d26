/*
 * Describes an Oracle materialized view through two flags, a refresh method, a refresh mode and a
 * tablespace name. It also declares the property id under which each of these is stored as text.
 * The flags and the tablespace name use stock converters. The two enums get converters built from
 * importEnum and export.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMethod;
import com.intellij.database.dialects.oracle.model.properties.OraMatViewRefreshMode;
import com.intellij.database.model.basic.BasicModView;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A materialized view of an Oracle schema. */
public interface OraMatView extends BasicModView {
  boolean isModifiable();

  /** Whether the view was made on a table that already held its rows (ON PREBUILT TABLE). */
  boolean isPrebuilt();

  @Nullable OraMatViewRefreshMethod getRefreshMethod();

  @Nullable OraMatViewRefreshMode getRefreshMode();

  @Nullable String getTablespaceName();

  /**
   * Both flags are stored with the boolean converter.
   */
  BasicMetaPropertyId<Boolean> MODIFIABLE = BasicMetaPropertyId.create("Modifiable", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> PREBUILT = BasicMetaPropertyId.create("Prebuilt", PropertyConverter.T_BOOLEAN);
  /**
   * Text is read into this enum class with importEnum, and a value is written back with export.
   * REFRESH_MODE below uses the same pair for its own enum.
   */
  BasicMetaPropertyId<OraMatViewRefreshMethod> REFRESH_METHOD = BasicMetaPropertyId.create("RefreshMethod", new BasicMetaType<>(
    OraMatViewRefreshMethod.class, text -> PropertyConverter.importEnum(OraMatViewRefreshMethod.class, text), v -> PropertyConverter.export(v)));
  BasicMetaPropertyId<OraMatViewRefreshMode> REFRESH_MODE = BasicMetaPropertyId.create("RefreshMode", new BasicMetaType<>(
    OraMatViewRefreshMode.class, text -> PropertyConverter.importEnum(OraMatViewRefreshMode.class, text), v -> PropertyConverter.export(v)));
  /**
   * Stored as plain text with the string converter.
   */
  BasicMetaPropertyId<String> TABLESPACE_NAME = BasicMetaPropertyId.create("TablespaceName", PropertyConverter.T_STRING);
}
