package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source: the root of the objects of one database connection or set of DDL files.
 */
public interface DasDataSource extends DasObject {
  /** The id the data source is known by, or an empty string when it has none. */
  @NotNull String getUniqueId();

  /** The database system of the data source's objects. */
  default @NotNull com.intellij.database.Dbms getDbms() {
    return com.intellij.database.util.DbImplUtilCore.getDbms(this);
  }

  /** The model of the data source's objects, of the kind the data source keeps; null before one is loaded. */
  default @Nullable Object getModel() {
    return null;
  }

  @Override
  default @NotNull ObjectKind getKind() {
    // Every data source is of kind ROOT.
    return ObjectKind.ROOT;
  }

  @Override
  default @Nullable DasObject getDasParent() {
    // A data source is the top of its object tree, so it has no parent.
    return null;
  }
}
