/*
 * Builds one SqlTypeImpl per category in the constructor, named by defaultName, so a subclass
 * renames the defaults just by overriding defaultName. The typed getters read that map through
 * defaultType, which for ARRAY returns SqlArrayType.of the unknown type instead. getTypeCategory
 * works apart from the map and sorts a model data type by its name alone.
 */
package com.intellij.sql.dialects;

import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.impl.SqlArrayType;
import com.intellij.sql.psi.impl.SqlTypeImpl;
import org.jetbrains.annotations.NotNull;

import java.util.EnumMap;
import java.util.Map;

/**
 * The types of one dialect: the default type of each category, named as the dialect names it.
 */
public class SqlTypeSystemBase {
  /**
   * The constructor fills this for every Category value, so a lookup by category always finds an
   * entry.
   */
  private final Map<SqlType.Category, SqlType> myDefaults = new EnumMap<>(SqlType.Category.class);

  public SqlTypeSystemBase() {
    for (SqlType.Category category : SqlType.Category.values()) {
      myDefaults.put(category, new SqlTypeImpl(category, defaultName(category)));
    }
  }

  /** The name this dialect gives the default type of the category. */
  protected @NotNull String defaultName(@NotNull SqlType.Category category) {
    // This switch expression has no default, so a new Category constant will not compile until it
    // gets a case here.
    return switch (category) {
      case UNKNOWN -> "unknown";
      case BOOLEAN -> "boolean";
      case INTEGER -> "integer";
      case REAL -> "real";
      case STRING -> "varchar";
      case BINARY -> "varbinary";
      case DATE -> "date";
      case TIME -> "time";
      case TIMESTAMP -> "timestamp";
      case INTERVAL -> "interval";
      case ARRAY -> "array";
      case TABLE -> "table";
      case REFERENCE -> "ref";
    };
  }

  public @NotNull SqlType defaultType(@NotNull SqlType.Category category) {
    // The stored ARRAY entry is passed over; the array type is built with the unknown type as its
    // element.
    return category == SqlType.Category.ARRAY ? SqlArrayType.of(unknownType()) : myDefaults.get(category);
  }

  public @NotNull SqlType unknownType() {
    return myDefaults.get(SqlType.Category.UNKNOWN);
  }

  public @NotNull SqlType booleanType() {
    return defaultType(SqlType.Category.BOOLEAN);
  }

  public @NotNull SqlType integerType() {
    return defaultType(SqlType.Category.INTEGER);
  }

  public @NotNull SqlType realType() {
    return defaultType(SqlType.Category.REAL);
  }

  public @NotNull SqlType stringType() {
    return defaultType(SqlType.Category.STRING);
  }

  /** The category of a type of the database model, by the type's name as SQL systems commonly write it. */
  public @NotNull SqlType.Category getTypeCategory(@NotNull com.intellij.database.model.DataType type) {
    // Lower-casing with a fixed locale keeps the user's locale from changing names such as INT.
    // The patterns below must match the whole name, so "int8" is INTEGER but "bit varying" is
    // UNKNOWN.
    String name = type.getTypeName().toLowerCase(java.util.Locale.ENGLISH).trim();
    if (name.matches("(tiny|small|medium|big)?int(eger)?\\d*|(small|big)?serial\\d*|long|short|byte")) return SqlType.Category.INTEGER;
    if (name.matches("(n|var|nvar)?char(acter)?( varying)?|varchar2|(tiny|medium|long)?text|string|clob|nclob|uuid")) return SqlType.Category.STRING;
    if (name.matches("numeric|decimal|number|real|float\\d*|double( precision)?|money")) return SqlType.Category.REAL;
    if (name.matches("bool(ean)?|bit")) return SqlType.Category.BOOLEAN;
    if (name.equals("date")) return SqlType.Category.DATE;
    // This check comes before the "time" prefix, so "timestamptz" becomes TIMESTAMP, not TIME.
    if (name.startsWith("timestamp") || name.startsWith("datetime")) return SqlType.Category.TIMESTAMP;
    if (name.startsWith("time")) return SqlType.Category.TIME;
    return SqlType.Category.UNKNOWN;
  }
}
