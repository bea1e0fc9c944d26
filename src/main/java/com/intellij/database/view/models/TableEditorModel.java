package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;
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
  }

  public @NotNull DeTable getObject() {
    return myTable;
  }

  public @NotNull List<DeColumn> getColumns() {
    return myTable.columns;
  }

  public void setGrants(@NotNull List<DeGrant> grants) {
    myGrants = new ArrayList<>(grants);
  }

  /** Writes the kept changes into the table. */
  public void commit() {
    myTable.grants.clear();
    myTable.grants.addAll(myGrants);
  }
}
