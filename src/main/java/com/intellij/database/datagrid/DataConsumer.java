package com.intellij.database.datagrid;

import com.intellij.database.datagrid.mutating.ColumnDescriptor;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Takes the results of a query: the columns first, then the rows.
 */
public interface DataConsumer {
  /** A column of a result as the driver describes it. */
  final class Column implements ColumnDescriptor {
    public enum Attribute {
      /** The column holds the row id the database gives each row, used to find the row again. */
      ROW_ID
    }

    /**
     * Zero-based index of this column's value in Row.values; readRows sets it to the JDBC column
     * index minus one.
     */
    public final int columnNum;
    public final String name;
    public final int type;
    public final String typeName;
    /** The name of the Java class the driver gives values of the column in. */
    public final String clazz;
    public final int precision;
    public final int scale;
    public final String catalog;
    public final String schema;
    public final String table;
    public final Set<Attribute> attributes;

    public Column(int columnNum, String name, int type, String typeName, String clazz, int precision, int scale,
                  @Nullable String catalog, @Nullable String schema, @Nullable String table, @NotNull Set<Attribute> attributes) {
      this.columnNum = columnNum;
      this.name = name;
      this.type = type;
      this.typeName = typeName;
      this.clazz = clazz;
      this.precision = precision;
      this.scale = scale;
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
      // The attributes are copied into a read-only set, so later changes to the caller's set do
      // not reach the column. An empty input gets the shared empty set because EnumSet.copyOf
      // throws on an empty collection that is not an EnumSet.
      this.attributes = attributes.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(EnumSet.copyOf(attributes));
    }

    @Override
    public @NotNull String getName() {
      return name;
    }

    @Override
    public int getType() {
      return type;
    }

    @Override
    public String getTypeName() {
      return typeName;
    }

    /** The value of this column in the row; null where the row is shorter. */
    public @Nullable Object getValue(@NotNull Row row) {
      // Both bounds are checked, so a negative number or a short row gives null instead of
      // throwing.
      return columnNum >= 0 && columnNum < row.values.length ? row.values[columnNum] : null;
    }
  }

  /** A row of a result: its number and its values, one per column. */
  final class Row {
    public final int rowNum;
    /**
     * Stored as given and indexed by Column.columnNum.
     */
    public final Object[] values;

    public Row(int rowNum, Object @NotNull [] values) {
      this.rowNum = rowNum;
      this.values = values;
    }
  }
}
