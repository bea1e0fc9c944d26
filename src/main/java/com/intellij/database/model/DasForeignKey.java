package com.intellij.database.model;

/** A foreign key of a table. */
public interface DasForeignKey extends DasConstraint {
  /** What happens to referencing rows when the referenced row is updated or deleted. */
  enum RuleAction { NO_ACTION, RESTRICT, CASCADE, SET_NULL, SET_DEFAULT }

  /** When the key is checked within a transaction. */
  enum Deferrability { NOT_DEFERRABLE, INITIALLY_IMMEDIATE, INITIALLY_DEFERRED }

  /** The table the key refers to, or null when it does not resolve. */
  default @org.jetbrains.annotations.Nullable DasTable getRefTable() {
    // By default the key resolves to no table, so the name getter below returns null.
    return null;
  }

  default @org.jetbrains.annotations.Nullable String getRefTableName() {
    DasTable table = getRefTable();
    // Null whenever the table does not resolve.
    return table == null ? null : table.getName();
  }

  default @org.jetbrains.annotations.Nullable String getRefTableSchema() {
    return com.intellij.database.util.DasUtil.getSchema(getRefTable());
  }

  default @org.jetbrains.annotations.Nullable String getRefTableCatalog() {
    return com.intellij.database.util.DasUtil.getCatalog(getRefTable());
  }

  /** The columns of the key, in order. */
  default @org.jetbrains.annotations.NotNull MultiRef<? extends DasTypedObject> getColumnsRef() {
    // By default a key has no columns. Implementations that keep columns override this together
    // with getRefColumns, pairing them by index.
    return com.intellij.database.util.DasUtil.asRef(java.util.List.<DasTypedObject>of());
  }

  /** The columns of the referenced table, in the order of the key's columns. */
  default @org.jetbrains.annotations.NotNull MultiRef<? extends DasTypedObject> getRefColumns() {
    // Position i here matches position i of getColumnsRef.
    return com.intellij.database.util.DasUtil.asRef(java.util.List.<DasTypedObject>of());
  }

  default @org.jetbrains.annotations.Nullable RuleAction getDeleteRule() {
    return null;
  }

  default @org.jetbrains.annotations.Nullable RuleAction getUpdateRule() {
    return null;
  }

  default @org.jetbrains.annotations.Nullable Deferrability getDeferrability() {
    return null;
  }

  /** Whether the key's name was written quoted. */
  default boolean isQuoted() {
    return false;
  }

  @Override
  default @org.jetbrains.annotations.Nullable DasObject getDasParent() {
    // The parent of a key is the table that holds it.
    return getTable();
  }
}
