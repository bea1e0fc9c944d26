/*
 * Runs the add or modify dialog for a database or schema object, and rejects any other kind when
 * it is built. For a new object, callers call createEmptyTemplate to make a placeholder namespace
 * and then configureForCreation. For an existing one, they call configureForModification. Both
 * paths reach setObject, which takes the cached editor model, picks editor capabilities by kind
 * and installs a DatabaseObjectEditor. Validation asks that editor first and falls back to the
 * superclass check only when the editor reports no problem.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.schemaEditor.model.DeNamespace;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.editors.DatabaseEditorCapabilities;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.editors.DatabaseObjectEditor;
import com.intellij.database.view.models.ObjectEditorModel;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DbObjectDialog extends AbstractDbRefactoringDialog<DatabaseObjectEditor> {
  private final ObjectKind myKind;
  protected ObjectEditorModel<?> myObjectModel;

  public DbObjectDialog(@NotNull DatabaseEditorContext context, @NotNull ObjectKind kind) {
    super(context);
    if (kind != ObjectKind.DATABASE && kind != ObjectKind.SCHEMA) throw new AssertionError("Invalid kind");
    myKind = kind;
    setTitle(getTitle(myRefactoring));
  }

  @NotNull
  @Override
  protected @NlsContexts.DialogTitle String getTitle(boolean modify) {
    // myKind is still null if this runs from the superclass constructor, before the final field is
    // assigned, so a generic object label is used then. For example, SCHEMA with modify true gives
    // the modify message followed by the capitalized presentable name.
    String objectName = myKind == null ? DatabaseBundle.message("dialog.title.object") : StringUtil.capitalize(myKind.getPresentableName());
    return (modify ? DatabaseBundle.message("dialog.title.modify") : DatabaseBundle.message("dialog.title.add")) + objectName;
  }

  public void setObject(@NotNull DeObject object, boolean allowEverything) {
    // The object must live in this dialog's model and match the kind fixed in the constructor.
    if (object.model != myModel || myKind != object.getKind()) throw new AssertionError("Invalid object");
    myObjectModel = myEditorModelsCache.get(object, ObjectEditorModel.class);
    // hasEdited is true only when allowEverything is false and the object already has edits. When
    // allowEverything is true, the unedited capabilities are always requested.
    DatabaseEditorCapabilities.ObjectEditorCaps caps = getObjectEditorCaps(!allowEverything && object.hasEdited(), myKind);
    if (caps == null) throw new AssertionError("Unable to edit object");
    setEditor(new DatabaseObjectEditor(myState, caps, myObjectModel));
  }

  @Nullable
  private DatabaseEditorCapabilities.ObjectEditorCaps getObjectEditorCaps(boolean hasEdited, ObjectKind kind) {
    if (kind == ObjectKind.DATABASE) {
      return getContext().getSchemaEditor().getDbEditorCaps().getDatabaseEditorCaps(hasEdited);
    }
    if (kind == ObjectKind.SCHEMA) {
      return getContext().getSchemaEditor().getDbEditorCaps().getSchemaEditorCaps(hasEdited);
    }
    return null;
  }

  @Override
  protected ValidationInfo doValidate() {
    ValidationInfo info = myEditor.validate();
    // An error from the editor takes priority, and superclass validation runs only when the editor
    // returns null.
    return info == null ? super.doValidate() : info;
  }

  @Nullable
  @Override
  protected String getDimensionServiceKey() {
    // Keying on the runtime class stores remembered size and position separately for each
    // subclass.
    return getClass().getName();
  }

  @NotNull
  public DeObject createEmptyTemplate(@Nullable BasicElement parent, @NotNull ObjectKind kind) {
    checkObjectInContext(parent);
    if (kind != ObjectKind.DATABASE && kind != ObjectKind.SCHEMA) throw new AssertionError("only database and schema");
    // The default name is "new_" plus the kind code. A parent, if given, is exported into the
    // editor model so the new namespace can attach to it.
    DeNamespace res = new DeNamespace("new_" + kind.code(), kind, myModel);
    if (parent != null) {
      res.parent = (DeNamespace)export(parent, false);
    }
    // Without a parent, the namespace becomes a root of the model.
    if (res.parent != null) res.parent.addLightChild(res);
    else myModel.addRoot(res);
    return res;
  }

  public void configureForModification(@NotNull BasicElement object, boolean allowEverything) {
    checkObjectInContext(object);
    // Converts the basic element into its editor-model counterpart first, then takes the DeObject
    // path.
    configureForModification(export(object, false), allowEverything);
  }

  public void configureForModification(@NotNull DeObject object, boolean allowEverything) {
    if (object.model != myModel) throw new AssertionError("Invalid object");
    setObject(object, allowEverything);
    // Runs after setObject so the dialog is marked as a modification only once an editor exists.
    setRefactoring(true);
  }

  public void configureForCreation(@NotNull DeObject object, boolean allowEverything) {
    setObject(object, allowEverything);
    // Selecting the whole name lets the user overwrite the placeholder by typing.
    myEditor.getNameEditor().selectAll();
  }

  protected @Nullable String getHelpId() {
    return null;
  }
}
