/*
 * Editable index model: a uniqueness flag and an ordered list of items, each a column with its
 * sort direction. The item columns serve as the index's column list. copyFrom rebuilds the flag
 * and items from another index through a DeCopier. isAlteredIgnoringChild reports a change when
 * uniqueness or any item's sorting differs, and otherwise defers to the superclass.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.DasIndex;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.openapi.util.Comparing;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeIndex extends DeColumnListBase {
  public boolean unique;
  /**
   * Order matters: isSortingAltered compares entries by position.
   */
  public final List<Item> items = new ArrayList<>();

  protected DeIndex(@NotNull DeModel model) {
    super(model);
  }

  /**
   * Narrows the inherited result to DeIndex by cast, which fails if the edited object is of
   * another kind.
   */
  @Nullable
  @Override
  public DeIndex getEditedDeObject() {
    return (DeIndex)super.getEditedDeObject();
  }

  @Nullable
  @Override
  public BasicIndex getEditedBasic() {
    return (BasicIndex)super.getEditedBasic();
  }

  public DeIndex(@NotNull String name, @NotNull DeTable table, @NotNull DeModel model) {
    super(name, table, model);
  }

  @Override
  public boolean isAlteredIgnoringChild(@NotNull DeObject other,
                                        @NotNull Collection<? extends DeObject> children,
                                        @NotNull Collection<? extends DeObject> otherChildren) {
    // other must be a DeIndex for the casts to succeed; the chain stops at the first difference.
    return unique != ((DeIndex)other).unique ||
           isSortingAltered(this, (DeIndex)other) ||
           super.isAlteredIgnoringChild(other, children, otherChildren);
  }

  /**
   * Compares only sort directions, position by position, not which column each item holds.
   * Example: sortings [S1, S2] against [S1, S1] differ at index 1 and return true; lists of sizes
   * 2 and 3 return true before the loop runs.
   */
  protected static boolean isSortingAltered(@NotNull DeIndex a, @NotNull DeIndex b) {
    if (a.items.size() != b.items.size()) return true;
    for (int i = 0; i < a.items.size(); i++) {
      if (a.items.get(i).sorting != b.items.get(i).sorting) return true;
    }
    return false;
  }

  /**
   * Immutable index entry; two items are equal when their columns are equal (null matching null)
   * and their sortings are the same constant.
   */
  public static class Item {
    @Nullable public final DeColumn column;
    public final DasIndex.Sorting sorting;

    public Item(@Nullable DeColumn column, DasIndex.Sorting sorting) {
      this.column = column;
      this.sorting = sorting;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Item item = (Item)o;
      if (!Comparing.equal(column, item.column)) return false;
      if (sorting != item.sorting) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = Comparing.hashcode(column);
      result = 31 * result + sorting.hashCode();
      return result;
    }
  }

  @NotNull
  @Override
  public Iterable<DeColumn> getColumns() {
    // Columns in item order; a null column stays in the sequence.
    return JBIterable.from(items).transform(i -> i.column);
  }

  @NotNull
  @Override
  public DeObject copyFrom(@NotNull DeObject obj, boolean withChildren, @NotNull DeCopier copier) {
    super.copyFrom(obj, withChildren, copier);
    DeIndex idx = (DeIndex)obj;
    unique = idx.unique;
    // Cleared first so copying replaces existing items; each column goes through the copier while
    // the sorting value is reused unchanged.
    items.clear();
    for (Item item : idx.items) {
      items.add(new Item(copier.copy(item.column, false), item.sorting));
    }
    return this;
  }

  @Override
  @NotNull
  public DeObject emptyClone(@NotNull DeModel model) {
    return new DeIndex(model);
  }

  @Override
  @NotNull
  public ObjectKind getKind() {
    return ObjectKind.INDEX;
  }
}
