package com.intellij.database.schemaEditor;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Exports database elements into one schema editor model, each element once into a wrapper of its kind.
 */
public class SchemaExportHelperImpl implements SchemaExporters.BasicSchemaExportHelper {
  private final DeModel myModel;
  private final SchemaExporters.ExportContext myContext;
  /**
   * Keyed by element, so the same element always yields the same object and the parents linked by
   * exportDeep are shared.
   */
  private final Map<BasicElement, DeObject> myExported = new HashMap<>();

  SchemaExportHelperImpl(@NotNull DeModel model, @NotNull SchemaExporters.ExportContext context) {
    myModel = model;
    myContext = context;
  }

  /** The helper of a model that wraps another schema editor model; it knows nothing of a dbms. */
  @NotNull
  public static SchemaExportHelper createChained(@NotNull DeModel model) {
    // NONE carries no grant controller.
    return new SchemaExportHelperImpl(model, SchemaExporters.ExportContext.NONE);
  }

  @NotNull
  @Override
  public SchemaExporters.ExportContext getContext() {
    return myContext;
  }

  @NotNull
  @Override
  public DeModel getModel() {
    return myModel;
  }

  @Override
  public boolean canExport(@NotNull BasicElement element) {
    // Elements of kind NONE are never exported.
    return element.getKind() != ObjectKind.NONE;
  }

  @Nullable
  @Override
  public DeObject export(@NotNull BasicElement element, boolean withChildren) {
    if (!canExport(element)) return null;
    // A later export of the same element returns the cached object.
    DeObject exported = myExported.get(element);
    if (exported == null) {
      exported = SchemaExporters.wrap(element, myModel);
      if (exported != null) myExported.put(element, exported);
    }
    return exported;
  }
}
