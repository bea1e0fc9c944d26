package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

/**
 * A column or argument type as written in SQL: its name, an optional length or precision, an optional scale and
 * the rest of the text after them ("varchar(20) collate x" has typeName "varchar", size 20, suffix "collate x").
 */
public class DataType {
  public static final int NO_SIZE = -1;
  /**
   * Scale 0 also marks no scale, so a scale of 0 is never written: numeric(5,0) comes out as
   * numeric(5).
   */
  public static final int NO_SCALE = 0;

  /**
   * Its specification is empty.
   */
  public static final DataType UNKNOWN = new DataType("", NO_SIZE, NO_SCALE, "");

  public final @NotNull String typeName;
  public final int size;
  public final int scale;
  public final @NotNull String suffix;

  public DataType(@NotNull String typeName, int size, int scale, @NotNull String suffix) {
    this.typeName = typeName;
    this.size = size;
    this.scale = scale;
    this.suffix = suffix;
  }

  public @NotNull String getTypeName() { return typeName; }

  /**
   * Length and precision both read the one size field.
   */
  public int getLength() { return size; }

  public int getPrecision() { return size; }

  public int getScale() { return scale; }

  /** The type as SQL text: name, "(size)" or "(size,scale)", then the suffix. */
  public @NotNull String getSpecification() {
    StringBuilder sb = new StringBuilder(typeName);
    if (size != NO_SIZE) {
      sb.append('(').append(size);
      // A scale is written only inside a size: size 10 with scale 2 gives "decimal(10,2)", and
      // with NO_SIZE the scale is dropped.
      if (scale != NO_SCALE) sb.append(',').append(scale);
      sb.append(')');
    }
    if (!suffix.isEmpty()) sb.append(' ').append(suffix);
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DataType)) return false;
    DataType that = (DataType)o;
    return size == that.size && scale == that.scale && typeName.equals(that.typeName) && suffix.equals(that.suffix);
  }

  @Override
  public int hashCode() { return Objects.hash(typeName, size, scale, suffix); }

  @Override
  public String toString() { return getSpecification(); }
}
