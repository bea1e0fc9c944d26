package com.intellij.persistence.util;

import com.intellij.database.model.DasColumn;

import java.util.Locale;

/**
 * The Java types that hold the values of SQL column types.
 */
public final class JdbcTypesUtil {
  private JdbcTypesUtil() {
  }

  /**
   * The Java class of the column's values: a wrapper class when boxed, the primitive otherwise; null for a type it
   * does not know. The dialect and the type hint are for types a database names its own way, which it leaves alone.
   */
  public static String getJavaType(DasColumn column, boolean boxed, Object dialect, Object typeHint) {
    // Matching uses the whole type name, lower-cased with Locale.ROOT so that the default locale's
    // case rules cannot change it.
    final String name = column.getDataType().typeName.toLowerCase(Locale.ROOT);
    switch (name) {
      // For example, INTEGER gives int when boxed is false and java.lang.Integer when it is true.
      case "int": case "integer": case "int4": case "serial": case "mediumint":
        return boxed ? "java.lang.Integer" : "int";
      case "bigint": case "int8": case "bigserial":
        return boxed ? "java.lang.Long" : "long";
      case "smallint": case "int2": case "tinyint":
        return boxed ? "java.lang.Short" : "short";
      case "boolean": case "bool": case "bit":
        return boxed ? "java.lang.Boolean" : "boolean";
      case "real": case "float4":
        return boxed ? "java.lang.Float" : "float";
      // An unqualified float maps to double, while real and float4 map to float.
      case "float": case "double": case "double precision": case "float8":
        return boxed ? "java.lang.Double" : "double";
      // BigDecimal has no primitive form, so boxed makes no difference here, nor for String, the
      // java.sql types or byte[].
      case "numeric": case "decimal": case "number":
        return "java.math.BigDecimal";
      case "char": case "character": case "varchar": case "character varying": case "text": case "nvarchar": case "nchar":
      case "varchar2": case "clob":
        return "java.lang.String";
      case "date":
        return "java.sql.Date";
      case "time":
        return "java.sql.Time";
      case "timestamp": case "datetime": case "timestamptz":
        return "java.sql.Timestamp";
      case "blob": case "bytea": case "binary": case "varbinary":
        return "byte[]";
      // Only exact names match, so a name such as "timestamp with time zone" falls through here
      // and gives null.
      default:
        return null;
    }
  }

  /** The java.sql.Types code of the column's type, from its type name; the dialect is for names it leaves alone. */
  public static int getJdbcType(DasColumn column, Object dialect) {
    // Passes the type name as it is, not lower-cased as getJavaType does.
    return com.intellij.database.util.JdbcUtil.guessJdbcTypeByName(column.getDataType().typeName);
  }
}
