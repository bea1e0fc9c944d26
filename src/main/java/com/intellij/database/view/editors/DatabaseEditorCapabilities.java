package com.intellij.database.view.editors;

import org.jetbrains.annotations.NotNull;

/**
 * What the object editors of a database allow.
 */
public final class DatabaseEditorCapabilities {
  private DatabaseEditorCapabilities() {
  }

  /** What can be done with a list of objects: whether it is there at all, and adding, removing and reordering. */
  public static final class ListCapability {
    public static final ListCapability NONE = new ListCapability(false, false, false, false);
    public static final ListCapability ALL = new ListCapability(true, true, true, true);

    private final boolean mySupported;
    private final boolean myAdd;
    private final boolean myRemove;
    private final boolean myReorder;

    public ListCapability(boolean supported, boolean add, boolean remove, boolean reorder) {
      mySupported = supported;
      myAdd = add;
      myRemove = remove;
      myReorder = reorder;
    }

    public boolean isSupported() {
      return mySupported;
    }

    public boolean canAdd() {
      return myAdd;
    }

    public boolean canRemove() {
      return myRemove;
    }

    public boolean canReorder() {
      return myReorder;
    }

    public boolean canDoAnything() {
      return myAdd || myRemove || myReorder;
    }
  }

  /** What the table editor allows for each list of a table. */
  public static final class TableEditorCaps {
    private final ListCapability myColumns;
    private final ListCapability myForeignKeys;
    private final ListCapability myAltKeys;
    private final ListCapability myIndices;

    private ListCapability myGrants = ListCapability.NONE;

    /** What the editor allows for the table's grants; none unless set. */
    @NotNull
    public ListCapability getGrants() {
      return myGrants;
    }

    public @NotNull TableEditorCaps withGrants(@NotNull ListCapability grants) {
      myGrants = grants;
      return this;
    }

    public TableEditorCaps(@NotNull ListCapability columns, @NotNull ListCapability foreignKeys,
                           @NotNull ListCapability altKeys, @NotNull ListCapability indices) {
      myColumns = columns;
      myForeignKeys = foreignKeys;
      myAltKeys = altKeys;
      myIndices = indices;
    }

    @NotNull
    public ListCapability getColumns() {
      return myColumns;
    }

    @NotNull
    public ListCapability getForeignKeys() {
      return myForeignKeys;
    }

    @NotNull
    public ListCapability getAltKeys() {
      return myAltKeys;
    }

    @NotNull
    public ListCapability getIndices() {
      return myIndices;
    }

    private ListCapability myComment = ListCapability.ALL;
    private ListCapability myColumnComment = ListCapability.ALL;

    /** Whether the table's comment can be edited; supported unless set. */
    public @NotNull ListCapability getComment() {
      return myComment;
    }

    /** What the editor allows for a column, a new one or one that exists. */
    public @NotNull ColumnCaps getColumnCaps(boolean isNew) {
      return new ColumnCaps(myColumnComment);
    }

    public @NotNull TableEditorCaps withComments(@NotNull ListCapability table, @NotNull ListCapability column) {
      myComment = table;
      myColumnComment = column;
      return this;
    }
  }

  /** What the editor allows for a column. */
  public static final class ColumnCaps {
    private final ListCapability myComment;

    public ColumnCaps(@NotNull ListCapability comment) {
      myComment = comment;
    }

    public @NotNull ListCapability getComment() {
      return myComment;
    }
  }
}
