package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of a column.
 */
public class ColumnEditorModel extends TableChildEditorModel<DeColumn> {
  private String myDataType;

  public ColumnEditorModel(@NotNull DeColumn column) {
    super(column);
    myDataType = column.dataType;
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
  }
}
