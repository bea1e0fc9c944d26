/*
 * Holds a key's columns until commit writes them into the key. The columns are copied when the
 * model is made, while setColumns keeps the list it is given.
 */
package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeTableKey;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of a key: its columns.
 */
public class TableKeyEditorModel extends TableChildEditorModel<DeTableKey> {
  private List<DeColumn> myColumns;

  public TableKeyEditorModel(@NotNull DeTableKey key) {
    super(key);
    myColumns = new ArrayList<>(key.columns);
  }

  @NotNull
  public List<DeColumn> getColumns() {
    return myColumns;
  }

  public void setColumns(@NotNull List<DeColumn> columns) {
    myColumns = columns;
  }

  @Override
  public void commit() {
    // The key keeps its own list, whose content is replaced by the pending columns.
    myObject.columns.clear();
    myObject.columns.addAll(myColumns);
  }
}
