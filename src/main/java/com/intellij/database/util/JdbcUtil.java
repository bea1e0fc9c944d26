package com.intellij.database.util;

import java.sql.Types;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * JDBC type codes of SQL type names.
 */
public final class JdbcUtil {
  private JdbcUtil() {
  }

  /** The java.sql.Types code the type name most likely stands for; OTHER for a name not known. */
  public static int guessJdbcTypeByName(@Nullable String typeName) {
    if (typeName == null) return Types.OTHER;
    // Everything from the first "(" is cut and the rest trimmed: "VARCHAR(255)" gives "varchar",
    // "numeric(10, 2)" gives "numeric".
    String name = typeName.toLowerCase(Locale.ENGLISH).replaceAll("\\(.*", "").trim();
    return switch (name) {
      case "char", "character", "nchar", "bpchar" -> Types.CHAR;
      // text and string map to VARCHAR, not to a long or large-object type.
      case "varchar", "character varying", "nvarchar", "varchar2", "text", "string" -> Types.VARCHAR;
      case "smallint", "int2" -> Types.SMALLINT;
      case "int", "integer", "int4" -> Types.INTEGER;
      case "bigint", "int8" -> Types.BIGINT;
      case "real", "float4" -> Types.REAL;
      // float maps to DOUBLE, while real and float4 map to REAL.
      case "float", "double", "double precision", "float8" -> Types.DOUBLE;
      case "numeric", "decimal", "number" -> Types.NUMERIC;
      case "boolean", "bool" -> Types.BOOLEAN;
      case "bit" -> Types.BIT;
      case "date" -> Types.DATE;
      case "time" -> Types.TIME;
      case "timestamp", "datetime" -> Types.TIMESTAMP;
      // Every binary name, "binary" too, maps to VARBINARY.
      case "blob", "bytea", "varbinary", "binary" -> Types.VARBINARY;
      case "clob" -> Types.CLOB;
      // Names with more words after the type, such as "timestamp with time zone", land here as
      // OTHER.
      default -> Types.OTHER;
    };
  }

  /** Whether a column of the JDBC type has a length: the character and binary types. */
  public static boolean hasLength(int jdbcType) {
    return switch (jdbcType) {
      case Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR,
        Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY -> true;
      default -> false;
    };
  }

  /** Whether a column of the JDBC type has a precision and a scale: the exact numeric types. */
  public static boolean hasScaleAndPrecision(int jdbcType) {
    // Only NUMERIC and DECIMAL; the integer and floating types have neither.
    return jdbcType == Types.NUMERIC || jdbcType == Types.DECIMAL;
  }
}
