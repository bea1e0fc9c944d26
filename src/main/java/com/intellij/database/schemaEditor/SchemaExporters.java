package com.intellij.database.schemaEditor;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicTrigger;
import com.intellij.database.model.basic.BasicView;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeRoutine;
import com.intellij.database.schemaEditor.model.DeTrigger;
import com.intellij.database.schemaEditor.model.DeView;
import com.intellij.database.schemaEditor.model.DeWrapperImpl;
import com.intellij.database.view.editors.DatabaseEditorContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the export helpers of schema editor models.
 */
public class SchemaExporters {
  /** An export helper for the elements of a database model. */
  public interface BasicSchemaExportHelper extends SchemaExportHelper {
    boolean canExport(@NotNull BasicElement element);

    /** The element as an object of the model, its children with withChildren; null when it cannot be exported. */
    @Nullable
    DeObject export(@NotNull BasicElement element, boolean withChildren);
  }

  @NotNull
  public SchemaExportHelper createHelper(@NotNull DatabaseEditorContext context, @NotNull DeModel model) {
    return new SchemaExportHelperImpl(model, new ExportContext(
      com.intellij.database.model.ModelFacade.forDbms(context.getDbms()).getModelHelper().getGrantController()));
  }

  /** What the export knows of the dbms: how its grants are made, when they are edited at all. */
  public static final class ExportContext {
    public static final ExportContext NONE = new ExportContext(null);

    public final @Nullable com.intellij.database.model.properties.Grants.Controller<?, ?> myGrantController;

    public ExportContext(@Nullable com.intellij.database.model.properties.Grants.Controller<?, ?> grantController) {
      myGrantController = grantController;
    }
  }

  /** Wraps an element by its kind: views, triggers and routines in their own wrappers, the rest in a plain one. */
  @NotNull
  static DeObject wrap(@NotNull BasicElement element, @NotNull DeModel model) {
    ObjectKind kind = element.getKind();
    DeObject object = element instanceof BasicView ? new DeView(element.getName(), model, null) :
                      element instanceof BasicTrigger ? new DeTrigger(element.getName(), model, null) :
                      kind == ObjectKind.ROUTINE ? new DeRoutine(element.getName(), model, null) :
                      kind == ObjectKind.DATABASE || kind == ObjectKind.SCHEMA ? new DeNamespace(element.getName(), kind, model) :
                      new DeWrapperImpl<>(element.getName(), model, null);
    object.setEditedObject(element);
    return object;
  }
}
