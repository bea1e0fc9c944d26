/*
 * Row types as ordered lists of columns, each with a name, a type and an optional declaring
 * element or data-source object. ensureTableType turns any value type into a row type, wrapping a
 * non-table type as a single column. join and subtract build new rows from columns(), which the
 * base class rebuilds through the index accessors and Columns answers from its stored list. The
 * display name, specification and toString all share one "table(name type, ...)" text. Columns
 * keeps an immutable copy of its list and compares equal by that list.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Row types made of a list of columns.
 */
public abstract class SqlTableTypeBase implements SqlTableType {
  /** The row type with no columns. */
  public static final SqlTableType EMPTY_TABLE = new Columns(List.of());

  /** One column of a row type: its name, type and the element that declares it, if any, or the data source's column. */
  public record Column(@NotNull String name, @NotNull SqlType type, @Nullable PsiElement element, @Nullable DasObject object) {
    /**
     * For columns declared in the code, so the data-source object is left null.
     */
    public Column(@NotNull String name, @NotNull SqlType type, @Nullable PsiElement element) {
      this(name, type, element, null);
    }
  }

  /**
   * The row type of a value: a table type stays as it is; any other type gives a row of one column of that type,
   * named after the element when it has a name.
   */
  public static @NotNull SqlTableType ensureTableType(@NotNull SqlType sqlType,
                                                      @NotNull DasType dasType,
                                                      @NotNull PsiElement element,
                                                      @NotNull PsiElement context) {
    // The SQL type is checked first; the DAS type is used only when the SQL type is not already a
    // row type.
    if (sqlType instanceof SqlTableType) return (SqlTableType)sqlType;
    if (dasType instanceof SqlTableType) return (SqlTableType)dasType;
    String name = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
    // An element without a name, or one that is not a PsiNamedElement, gives a column with an
    // empty name.
    return new Columns(List.of(new Column(name == null ? "" : name, sqlType, element)));
  }

  protected @NotNull List<Column> columns() {
    List<Column> result = new java.util.ArrayList<>();
    // Rebuilt from the index accessors, so the data-source object of each column is lost here and
    // stays null.
    for (int i = 0; i < getColumnCount(); i++) result.add(new Column(getColumnName(i), getColumnType(i), getColumnElement(i)));
    return result;
  }

  @Override
  public @NotNull SqlTableType join(@NotNull SqlTableType other) {
    List<Column> result = columns();
    // A SqlTableTypeBase keeps its columns whole, objects included; any other table type is copied
    // through its accessors. Joining (a, b) with (c) gives the columns a, b, c in that order.
    if (other instanceof SqlTableTypeBase base) result.addAll(base.columns());
    else for (int i = 0; i < other.getColumnCount(); i++) result.add(new Column(other.getColumnName(i), other.getColumnType(i), other.getColumnElement(i)));
    return new Columns(result);
  }

  @Override
  public @NotNull SqlTableType subtract(@NotNull PsiElement columnElement) {
    List<Column> result = columns();
    for (int i = 0; i < result.size(); i++) {
      // Matches by identity, not equals, and removes only the first such column; when none
      // matches, this same instance is returned unchanged.
      if (result.get(i).element() == columnElement) {
        result.remove(i);
        return new Columns(result);
      }
    }
    return this;
  }

  @Override
  public @NotNull Category getCategory() {
    return Category.TABLE;
  }

  @Override
  public @NotNull String getDisplayName() {
    // For columns a and b whose types display as INT and TEXT, this builds "table(a INT, b TEXT)".
    StringBuilder sb = new StringBuilder("table(");
    for (int i = 0; i < getColumnCount(); i++) {
      if (i > 0) sb.append(", ");
      sb.append(getColumnName(i)).append(' ').append(getColumnType(i).getDisplayName());
    }
    return sb.append(')').toString();
  }

  @Override
  public @NotNull String getSpecification() {
    return getDisplayName();
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  /** A row type over a fixed list of columns. */
  public static class Columns extends SqlTableTypeBase {
    private final List<Column> myColumns;

    public Columns(@NotNull List<Column> columns) {
      // The copy is immutable and cut off from the caller's list; List.copyOf also throws on null
      // entries.
      myColumns = List.copyOf(columns);
    }

    @Override
    protected @NotNull List<Column> columns() {
      // A fresh mutable copy, so join and subtract can add and remove entries without touching
      // myColumns.
      return new java.util.ArrayList<>(myColumns);
    }

    @Override
    public int getColumnCount() {
      return myColumns.size();
    }

    @Override
    public @NotNull String getColumnName(int i) {
      return myColumns.get(i).name();
    }

    @Override
    public @NotNull SqlType getColumnType(int i) {
      return myColumns.get(i).type();
    }

    @Override
    public @Nullable PsiElement getColumnElement(int i) {
      return myColumns.get(i).element();
    }

    @Override
    public boolean equals(Object o) {
      // Compares whole Column records, so two rows with the same names and types but different
      // elements or objects are not equal.
      return o instanceof Columns c && c.myColumns.equals(myColumns);
    }

    @Override
    public int hashCode() {
      return myColumns.hashCode();
    }
  }
}
