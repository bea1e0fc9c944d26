package com.intellij.database.view.ui;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.schemaEditor.SchemaExporters;
import com.intellij.database.schemaEditor.model.DeModel;
import com.intellij.database.schemaEditor.model.DeObject;
import com.intellij.database.view.editors.DatabaseEditorBaseEx;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.editors.DatabaseEditorState;
import com.intellij.database.view.models.EditorModelsCache;
import com.intellij.database.view.models.ObjectEditorModel;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.NlsContexts;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that adds or modifies database objects: the objects are exported from the context's data source into a
 * schema editor model, edited there through their editor models, and the edits are written into the model's objects
 * when the dialog is accepted.
 */
public abstract class AbstractDbRefactoringDialog<E extends DatabaseEditorBaseEx> extends DialogWrapper {
  private final DatabaseEditorContext myContext;
  protected final DeModel myModel;
  protected final EditorModelsCache myEditorModelsCache = new EditorModelsCache();
  protected final DatabaseEditorState myState = new DatabaseEditorState();
  /**
   * Each element's exported object. Asking again gives the same object, so edits made on it are
   * kept.
   */
  private final Map<BasicElement, DeObject> myExported = new HashMap<>();
  protected E myEditor;
  /** Whether the dialog modifies existing objects rather than adds new ones. */
  protected boolean myRefactoring;

  protected AbstractDbRefactoringDialog(@NotNull DatabaseEditorContext context) {
    // true: other dialogs may open with this one as their parent.
    super(context.getProject(), true);
    myContext = context;
    DbDataSource dataSource = context.getDataSource();
    // Without a data source, the model is made with no source model.
    myModel = new DeModel(new SchemaExporters(), context, dataSource == null ? null : dataSource.getModel());
  }

  @NotNull
  protected abstract @NlsContexts.DialogTitle String getTitle(boolean modify);

  @NotNull
  public DatabaseEditorContext getContext() {
    return myContext;
  }

  @NotNull
  public DatabaseEditorState getState() {
    return myState;
  }

  public E getEditor() {
    return myEditor;
  }

  protected void setEditor(@NotNull E editor) {
    myEditor = editor;
    // init builds the panels through createCenterPanel, so it runs only once the editor is set.
    init();
  }

  public void setRefactoring(boolean refactoring) {
    myRefactoring = refactoring;
    // The title follows the mode: adding or modifying.
    setTitle(getTitle(refactoring));
  }

  @Override
  protected JComponent createCenterPanel() {
    // An empty panel when the panels are built before an editor is set.
    return myEditor == null ? new JPanel() : myEditor.getComponent();
  }

  /** Refuses an element of another data source than the context's. */
  protected void checkObjectInContext(@Nullable BasicElement element) {
    DbDataSource dataSource = myContext.getDataSource();
    // With no element or no data source, there is nothing to check.
    if (element == null || dataSource == null) return;
    Object model = element.getModel();
    // The models are compared by identity.
    if (model != dataSource.getModel()) throw new AssertionError("Object of another data source: " + element.getName());
  }

  /** The element as an object of the dialog's model, exported once; a top-level one becomes a root of the model. */
  @Nullable
  public DeObject export(@Nullable BasicElement element, boolean withChildren) {
    if (element == null) return null;
    DeObject exported = myExported.get(element);
    // A null export is not cached, so a later call tries the element again.
    if (exported != null) return exported;
    exported = exportElement(element, withChildren);
    if (exported == null) return null;
    myExported.put(element, exported);
    // Only an object with no parent becomes a root; the others hang under their parents.
    if (exported.getParent() == null) myModel.addRoot(exported);
    return exported;
  }

  /** Makes the model's object of an element met for the first time; the model's export helper does it here. */
  @Nullable
  protected DeObject exportElement(@NotNull BasicElement element, boolean withChildren) {
    // The cast relies on the model being made with SchemaExporters, as the constructor does.
    return ((SchemaExporters.BasicSchemaExportHelper)myModel.getExportHelper()).export(element, withChildren);
  }

  /** Writes the edits kept in the editor models into the model's objects. */
  protected void commitEdits() {
    // Visits every object of the model. Objects without a name and comment model are skipped.
    for (DeObject object : myModel.traverser().traverse()) {
      // With ObjectEditorModel.class only name and comment models match, so column and key models
      // are not committed here.
      ObjectEditorModel<?> model = myEditorModelsCache.find(object, ObjectEditorModel.class);
      if (model != null) model.commit();
    }
  }

  /** Closes as accepted only when nothing is invalid; the edits of the objects' names and comments go into them. */
  @Override
  protected void doOKAction() {
    ValidationInfo info = doValidate();
    if (info != null) {
      setErrorText(info.message, info.component);
      return;
    }
    // Edits are written only after validation passes, so a refused OK leaves the objects
    // untouched.
    commitEdits();
    super.doOKAction();
  }
}
