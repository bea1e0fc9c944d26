/*
 * Declares the root of the model as a multi-database root that holds grants. It carries the
 * server's date input style, its time zones by name and an introspection state number, all of
 * which default to null or zero.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import java.util.Map;

import com.intellij.database.model.basic.BasicModRoot;

/** The root of a PostgreSQL-like model. */
public interface PgBaseRoot extends com.intellij.database.model.basic.BasicModMultiDatabaseRoot, PgBaseGrantsHolder {

  default PgDateInputStyle getDateStyle() { return null; }
  default long getIntrospectionStateNumber() { return 0; }
  /**
   * Time zones default to null rather than an empty map. The stored form is the one-line-per-zone
   * text built by PgBasePropertyConverter.
   */
  default Map<String, PgTimeZone> getTimeZones() { return null; }
  default void setDateStyle(PgDateInputStyle dateStyle) { }
  default void setIntrospectionStateNumber(long introspectionStateNumber) { }
  default void setTimeZones(Map<String, PgTimeZone> timeZones) { }


  BasicMetaPropertyId<PgDateInputStyle> DATE_STYLE = BasicMetaPropertyId.create("DateStyle", PgBasePropertyConverter.T_PG_DATE_INPUT_STYLE);
  BasicMetaPropertyId<Map<String, PgTimeZone>> TIME_ZONES = BasicMetaPropertyId.create("TimeZones", PgBasePropertyConverter.T_MAP_OF_STRING_PG_TIME_ZONE);
}
