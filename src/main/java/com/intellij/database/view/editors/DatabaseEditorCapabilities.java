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

    /**
     * What the editor of one foreign key allows: everything for a new key where keys can be added; an existing key
     * is changed by dropping and adding it again, so only where keys can be both removed and added.
     */
    @NotNull
    public ListCapability getPrimaryKey() {
      return myAltKeys;
    }

    /** What the editor of one index allows, by the same rule as for a foreign key. */
    @NotNull
    public ObjectEditorCaps getIndexCaps(boolean hasEdited) {
      boolean editable = myIndices.canAdd() && (!hasEdited || myIndices.canRemove());
      return new ObjectEditorCaps(editable, editable);
    }

    @NotNull
    public ObjectEditorCaps getForeignKeyCaps(boolean hasEdited) {
      boolean editable = myForeignKeys.canAdd() && (!hasEdited || myForeignKeys.canRemove());
      return new ObjectEditorCaps(editable, editable);
    }
  }
  /**
   * What the editor of one object allows: renaming it, and editing the rest of it (the comment of a database or
   * schema; the target, columns and rules of a foreign key).
   */
  public static final class ObjectEditorCaps {
    public static final ObjectEditorCaps ALL = new ObjectEditorCaps(true, true);

    private final boolean myName;
    private final boolean myDetails;

    public ObjectEditorCaps(boolean name, boolean details) {
      myName = name;
      myDetails = details;
    }

    public boolean canEditName() {
      return myName;
    }

    public boolean canEditDetails() {
      return myDetails;
    }

    public boolean canDoAnything() {
      return myName || myDetails;
    }
  }

  /** What the editors of one database system allow, for a new object and for one that exists already. */
  public static class DbEditorCaps {
    public static final DbEditorCaps DEFAULT = new DbEditorCaps(ObjectEditorCaps.ALL, ObjectEditorCaps.ALL);

    private final ObjectEditorCaps myNewObject;
    private final ObjectEditorCaps myEditedObject;

    public DbEditorCaps(@NotNull ObjectEditorCaps newObject, @NotNull ObjectEditorCaps editedObject) {
      myNewObject = newObject;
      myEditedObject = editedObject;
    }

    @NotNull
    public ObjectEditorCaps getDatabaseEditorCaps(boolean hasEdited) {
      return hasEdited ? myEditedObject : myNewObject;
    }

    @NotNull
    public ObjectEditorCaps getSchemaEditorCaps(boolean hasEdited) {
      return hasEdited ? myEditedObject : myNewObject;
    }

    /** What the table editor allows: every list of a table may be changed, for a new table and an existing one. */
    @NotNull
    public TableEditorCaps getTableEditorCaps(boolean hasEdited) {
      return new TableEditorCaps(ListCapability.ALL, ListCapability.ALL, ListCapability.ALL, ListCapability.ALL);
    }
  }
}
