package com.intellij.database.dbimport;

import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.DbImplUtilCore;

import org.jetbrains.annotations.Nullable;

/**
 * Where imported rows go: into a table that exists, or into a new table made in a namespace or data source.
 */
public enum ImportType {
  EXISTING_TABLE,
  NEW_TABLE;

  /** The kind of import the element takes; null for an element rows cannot be imported into. */
  public static @Nullable ImportType of(@Nullable DasObject element) {
    if (element == null) return null;
    // Data tables are checked first, so a table is never taken as a place for a new table.
    if (DbImplUtilCore.isDataTable(element.getKind())) return EXISTING_TABLE;
    // Any other element gets null.
    return element instanceof DasNamespace || element instanceof DbDataSource ? NEW_TABLE : null;
  }
}
