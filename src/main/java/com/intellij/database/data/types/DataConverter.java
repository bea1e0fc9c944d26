package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.util.Function;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Converters of cell values. */
public final class DataConverter {
  private DataConverter() {
  }

  /** Any value as text. */
  public static final class ObjectToText {
    private ObjectToText() {
    }

    /** The text of the value: binary data read as UTF-8, arrays by their elements, anything else by its string. */
    public static @Nullable String toText(@Nullable Object value) {
      if (value == null) return null;
      // Bytes that are no valid UTF-8 become replacement characters.
      if (value instanceof byte[] bytes) return new String(bytes, StandardCharsets.UTF_8);
      // Nested arrays show their elements too: {1, {2}} gives "[1, [2]]".
      if (value instanceof Object[] array) return Arrays.deepToString(array);
      return value.toString();
    }

    /**
     * The converter for a source column whose domain is not known: values of the system's driver classes (arrays,
     * driver objects) are passed on as their text, values of the plain Java classes as they are.
     */
    public static @NotNull Function<Object, Object> tweak(@NotNull Function<Object, Object> converter, @NotNull ColumnDescriptor src,
                                                          @NotNull Dbms dbms) {
      // Null and plain Java values reach the converter unchanged. Anything else, such as a
      // driver's array object, goes through toText first.
      return value -> converter.fun(value == null || isPlain(value) ? value : toText(value));
    }

    private static boolean isPlain(@NotNull Object value) {
      // java.util.Date covers the java.sql Date, Time and Timestamp too.
      return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof java.util.Date ||
             value instanceof byte[];
    }
  }
}
