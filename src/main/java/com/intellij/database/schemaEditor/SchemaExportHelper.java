package com.intellij.database.schemaEditor;

import com.intellij.database.schemaEditor.model.DeModel;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the objects of a database model into objects of a schema editor model.
 */
public interface SchemaExportHelper {
  /** The model the exported objects go to. */
  @NotNull
  DeModel getModel();

  /** The element of the model as an object of the editor's model; null when this helper exports none. */
  default @org.jetbrains.annotations.Nullable com.intellij.database.schemaEditor.model.DeObject exportDeep(
    @org.jetbrains.annotations.Nullable com.intellij.database.model.basic.BasicModel model,
    @NotNull com.intellij.database.model.basic.BasicElement element, boolean withChildren) {
    // By default nothing is exported; BasicSchemaExportHelper overrides this with a real export.
    return null;
  }

  /** What the export knows of the dbms. */
  @NotNull
  SchemaExporters.ExportContext getContext();
}
