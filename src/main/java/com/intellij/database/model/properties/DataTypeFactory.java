package com.intellij.database.model.properties;

import com.intellij.database.model.DataType;
import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a {@link DataType} from its SQL text, and writes it back. */
public final class DataTypeFactory {
  /**
   * Group 1 is the name, group 2 the size, group 3 an optional, possibly negative scale, group 4
   * the rest; "varchar(20) collate x" gives "varchar", 20, none, "collate x", and "int unsigned"
   * is all name.
   */
  private static final Pattern SPEC = Pattern.compile("\\s*([^(]*[^(\\s])\\s*(?:\\(\\s*(\\d+)\\s*(?:,\\s*(-?\\d+)\\s*)?\\))?\\s*(.*?)\\s*");

  private DataTypeFactory() {
  }

  /** "numeric(10,2)" gives name "numeric", size 10, scale 2; text that does not fit is all type name. */
  public static @NotNull DataType of(@NotNull String specification) {
    if (specification.isBlank()) return DataType.UNKNOWN;
    Matcher m = SPEC.matcher(specification);
    // Text that starts with "(" does not match and is kept whole, trimmed, as the name.
    if (!m.matches() || m.group(1).isEmpty()) return new DataType(specification.trim(), DataType.NO_SIZE, DataType.NO_SCALE, "");
    // A size or scale too large for int makes parseInt throw NumberFormatException.
    int size = m.group(2) == null ? DataType.NO_SIZE : Integer.parseInt(m.group(2));
    int scale = m.group(3) == null ? DataType.NO_SCALE : Integer.parseInt(m.group(3));
    return new DataType(m.group(1), size, scale, m.group(4));
  }

  public static @NotNull String serialize(@NotNull DataType dataType) {
    return dataType.getSpecification();
  }

  public static @NotNull DataType deserialize(@NotNull String text) {
    return of(text);
  }
}
