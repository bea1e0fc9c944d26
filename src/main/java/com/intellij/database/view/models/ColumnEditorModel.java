/*
 * Holds a column's data type and grants apart from the column until commit writes them back. The
 * grants are copied both when the model is made and in setGrants, so edits leave the column's own
 * list untouched until commit.
 */
package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of a column.
 */
public class ColumnEditorModel extends TableChildEditorModel<DeColumn> {
  private String myDataType;
  private java.util.List<com.intellij.database.schemaEditor.model.DeGrant> myGrants;

  public ColumnEditorModel(@NotNull DeColumn column) {
    super(column);
    myDataType = column.dataType;
    myGrants = new java.util.ArrayList<>(column.grants);
  }

  public void setGrants(@NotNull java.util.List<com.intellij.database.schemaEditor.model.DeGrant> grants) {
    myGrants = new java.util.ArrayList<>(grants);
  }

  @NotNull
  public String getDataType() {
    return myDataType;
  }

  public void setDataType(@NotNull String dataType) {
    myDataType = dataType;
  }

  @Override
  public void commit() {
    myObject.dataType = myDataType;
    // Clearing and then adding replaces the column's grants in place, so the column keeps its own
    // list object.
    myObject.grants.clear();
    myObject.grants.addAll(myGrants);
  }
}
