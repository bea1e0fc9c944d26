package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/** An object that belongs to a table: a column, an index, a key... */
public interface DasTableChild extends DasObject {
  default @Nullable DasTable getTable() {
    DasObject parent = getDasParent();
    // Null when there is no parent, or when the parent is not a table.
    return parent instanceof DasTable ? (DasTable)parent : null;
  }
}
