package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeTable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the object editor models.
 */
public final class EditorModelUtil {
  private EditorModelUtil() {
  }

  /** Whether the object is a placeholder: outside any real model, or a column its table does not hold. */
  public static boolean isStub(@NotNull DeObject object) {
    // Either condition is enough. The column check runs only for an object of a real model.
    return object.model == DeModel.STUB || object instanceof DeColumn column && !column.isInTable();
  }

  /**
   * The column as an object of the model: the column itself when it is in the model, else a placeholder of its name
   * and type in the table.
   */
  @Nullable
  public static DeColumn stubbize(@Nullable DeColumn column, @NotNull DeTable table, @NotNull DeModel model) {
    // Null and a column already of the model come back as they are; only a column of another model
    // is copied.
    if (column == null || column.model == model) return column;
    // The placeholder carries over only the name and data type.
    DeColumn stub = new DeColumn(column.name, table, model);
    stub.dataType = column.dataType;
    return stub;
  }
}
