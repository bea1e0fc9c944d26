package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeGrant;
import com.intellij.database.schemaEditor.model.DeTable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** The editor of a table: its own changes are kept until commit; its objects' changes are in the models of the cache. */
public class TableEditorModel {
  public final @NotNull EditorModelsCache modelsCache;
  private final DeTable myTable;
  private List<DeGrant> myGrants;

  public TableEditorModel(@NotNull DeTable table, @NotNull EditorModelsCache cache) {
    myTable = table;
    modelsCache = cache;
    myGrants = new ArrayList<>(table.grants);
    // Copies, so the table keeps its grants and foreign keys until commit.
    myForeignKeys = new ArrayList<>(table.foreignKeys);
  }

  private final List<DeForeignKey> myForeignKeys;

  public @NotNull List<DeForeignKey> getForeignKeys() {
    return myForeignKeys;
  }

  public int getForeignKeysCount() {
    return myForeignKeys.size();
  }

  /** A new foreign key of the table, named after it and not yet among its keys. */
  public @NotNull DeForeignKey createForeignKey() {
    // E.g. for table orders with fk_orders and fk_orders_1 already in the list, the name becomes
    // fk_orders_2.
    String base = "fk_" + myTable.name;
    String name = base;
    // Only the kept list is checked. Two calls with no addForeignKey between them give the same
    // name.
    for (int i = 1; containsForeignKey(name); i++) name = base + "_" + i;
    // The key is not added to the list here.
    return new DeForeignKey(name, myTable, myTable.model);
  }

  private boolean containsForeignKey(@NotNull String name) {
    for (DeForeignKey fk : myForeignKeys) {
      if (fk.name.equals(name)) return true;
    }
    return false;
  }

  public void addForeignKey(@NotNull DeForeignKey fk) {
    myForeignKeys.add(fk);
  }

  public void removeForeignKey(@NotNull DeForeignKey fk) {
    myForeignKeys.remove(fk);
  }

  public @NotNull DeTable getObject() {
    return myTable;
  }

  public @NotNull List<DeColumn> getColumns() {
    // The table's own list, not a kept copy: changes made to it do not wait for commit.
    return myTable.columns;
  }

  public void setGrants(@NotNull List<DeGrant> grants) {
    myGrants = new ArrayList<>(grants);
  }

  /** Writes the kept changes into the table. */
  public void commit() {
    myTable.grants.clear();
    myTable.grants.addAll(myGrants);
    // The table's lists are refilled in place rather than replaced.
    myTable.foreignKeys.clear();
    myTable.foreignKeys.addAll(myForeignKeys);
  }
}
