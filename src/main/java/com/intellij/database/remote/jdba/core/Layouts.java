/*
 * Builds the readers that turn a JDBC result set into plain values: a single converted value, one
 * row, every row, an array of longs, or a two-column map. Row readers made by structOf fill the
 * public fields of a fresh object, matched to column labels by name. Values pass through convert,
 * which unwraps SQL arrays and coerces them to the requested Java type. For primitives, a null
 * value becomes zero, false or a blank character.
 */
package com.intellij.database.remote.jdba.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The layouts of query results: a single value, a row, a list of rows, a column of numbers, a map of two columns.
 */
public final class Layouts {
  private Layouts() {
  }

  /** The first column of the first row; the type's empty value when there is no row. */
  public static <T> @NotNull ResultLayout<T> singleOf(@NotNull Class<T> type) {
    // With no row, the null path of convert decides the result: singleOf(long.class) gives 0L,
    // while singleOf(Long.class) gives null.
    return rs -> rs.next() ? convert(rs.getObject(1), type) : convert(null, type);
  }

  /** The first row, or null when there is none. */
  public static <R> @NotNull ResultLayout<R> rowOf(@NotNull RowLayout<R> row) {
    // Only the cursor's first row is read; any further rows are left unread.
    return rs -> rs.next() ? row.readRow(rs) : null;
  }

  /** Every row, in order. */
  public static <R> @NotNull ResultLayout<List<R>> listOf(@NotNull RowLayout<R> row) {
    return rs -> {
      List<R> list = new ArrayList<>();
      while (rs.next()) list.add(row.readRow(rs));
      return list;
    };
  }

  /** The first column of every row as numbers; null values are skipped. */
  public static @NotNull ResultLayout<long[]> columnOfLongs(int expectedCount) {
    return rs -> {
      // The array gets at least one slot so that doubling can grow it. With expectedCount 0 it
      // starts at length 1, three values grow it to 2 and then 4, and the final copy trims it to
      // 3.
      long[] values = new long[Math.max(expectedCount, 1)];
      int n = 0;
      while (rs.next()) {
        long v = rs.getLong(1);
        // wasNull must be checked after getLong, which reports SQL NULL as 0; such rows add
        // nothing.
        if (rs.wasNull()) continue;
        if (n == values.length) values = Arrays.copyOf(values, n * 2);
        values[n++] = v;
      }
      return Arrays.copyOf(values, n);
    };
  }

  /** The first column of every row as key, the second as value. */
  public static <K, V> @NotNull ResultLayout<Map<K, V>> hashMapOf(@NotNull Class<K> keyType, @NotNull Class<V> valueType) {
    return rs -> {
      Map<K, V> map = new HashMap<>();
      while (rs.next()) map.put(convert(rs.getObject(1), keyType), convert(rs.getObject(2), valueType));
      return map;
    };
  }

  /** A row as an object of the class: each column goes to the public field of the column's name. */
  public static <S> @NotNull RowLayout<S> structOf(@NotNull Class<S> type) {
    return rs -> {
      try {
        // The class needs a no-argument constructor; any reflection failure becomes an
        // IllegalArgumentException.
        S struct = type.getDeclaredConstructor().newInstance();
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          Field field = findField(type, md.getColumnLabel(i));
          if (field == null) continue;
          Object value = rs.getObject(i);
          // Columns without a matching field, and null values, are skipped, so such fields keep
          // whatever the constructor set.
          if (value == null) continue;
          field.set(struct, convert(value, field.getType()));
        }
        return struct;
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException("Cannot fill " + type.getName(), e);
      }
    };
  }

  private static Field findField(Class<?> type, String column) {
    // Only public instance fields are considered. A case-insensitive exact match wins first;
    // otherwise underscores are ignored, so a column TABLE_NAME fills a field tableName.
    for (Field field : type.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) && field.getName().equalsIgnoreCase(column)) return field;
    }
    String plain = column.replace("_", "").toLowerCase(Locale.ROOT);
    for (Field field : type.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) && field.getName().replace("_", "").toLowerCase(Locale.ROOT).equals(plain)) return field;
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  static <T> T convert(Object value, Class<T> type) throws SQLException {
    // SQL arrays are unwrapped first so that the String[] and long[] cases below see the Java
    // array.
    if (value instanceof Array array) value = array.getArray();
    if (type == long.class || type == Long.class) {
      return (T)(value == null ? (type.isPrimitive() ? (Object)0L : null) : (Object)toNumber(value).longValue());
    }
    if (type == int.class || type == Integer.class) {
      return (T)(value == null ? (type.isPrimitive() ? (Object)0 : null) : (Object)toNumber(value).intValue());
    }
    if (type == short.class || type == Short.class) {
      return (T)(value == null ? (type.isPrimitive() ? (Object)(short)0 : null) : (Object)toNumber(value).shortValue());
    }
    if (type == boolean.class || type == Boolean.class) {
      if (value == null) return (T)(type.isPrimitive() ? Boolean.FALSE : null);
      // Numbers are true when non-zero. Text is true only for t or true in any case, so "yes"
      // gives false.
      return (T)(Boolean)(value instanceof Boolean b ? b : value instanceof Number n ? n.intValue() != 0
                          : "t".equalsIgnoreCase(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }
    if (type == char.class || type == Character.class) {
      if (value == null || value.toString().isEmpty()) return (T)(type.isPrimitive() ? (Object)' ' : null);
      return (T)(Character)value.toString().charAt(0);
    }
    if (type == String.class) return (T)(value == null ? null : value.toString());
    if (type == String[].class && value instanceof Object[] objects) {
      String[] strings = new String[objects.length];
      for (int i = 0; i < objects.length; i++) strings[i] = objects[i] == null ? null : objects[i].toString();
      return (T)strings;
    }
    if (type == long[].class && value instanceof Object[] objects) {
      long[] longs = new long[objects.length];
      for (int i = 0; i < objects.length; i++) longs[i] = objects[i] == null ? 0 : toNumber(objects[i]).longValue();
      return (T)longs;
    }
    // Other types get the value cast unchanged, as do String[] and long[] requests whose value is
    // not an Object[].
    return (T)value;
  }

  private static Number toNumber(Object value) {
    // Text is trimmed and parsed as a long, so " 42 " gives 42 and "4.2" throws
    // NumberFormatException.
    return value instanceof Number n ? n : Long.valueOf(value.toString().trim());
  }
}
