package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgDateInputStyle;
import com.intellij.database.dialects.postgresbase.model.properties.PgTimeZone;
import java.util.Map;

import com.intellij.database.model.basic.BasicModRoot;

/** The root of a PostgreSQL-like model. */
public interface PgBaseRoot extends BasicModRoot, PgBaseGrantsHolder {

  default PgDateInputStyle getDateStyle() { return null; }
  default long getIntrospectionStateNumber() { return 0; }
  default Map<String, PgTimeZone> getTimeZones() { return null; }
  default void setDateStyle(PgDateInputStyle dateStyle) { }
  default void setIntrospectionStateNumber(long introspectionStateNumber) { }
  default void setTimeZones(Map<String, PgTimeZone> timeZones) { }
}
