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

  /** What the export knows of the dbms. */
  @NotNull
  SchemaExporters.ExportContext getContext();
}
