package com.intellij.database.schemaEditor;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.SearchPath;
import com.intellij.database.view.ui.DatabaseScriptDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A script dialog around an object editor: the editor is reset from the object when the dialog is built, and what was
 * edited is applied before each script is written.
 */
public abstract class DbObjectEditorDialogBase extends DatabaseScriptDialog {
  protected DbObjectEditorDialogBase(@NotNull Project project, @NotNull DbDataSource dataSource, @Nullable SearchPath searchPath,
                                     @NlsContexts.DialogTitle String title) {
    super(project, dataSource, searchPath, title);
  }

  /** Shows the object's values in the editor. */
  protected abstract void reset();

  /** Writes what was edited into the object the script is made from. */
  protected abstract void apply();

  protected abstract DbObjectEditor getObjectEditor();

  @Override
  protected void init() {
    // Reset runs before super.init(), so the editor already shows the object's values while the
    // dialog is built.
    reset();
    super.init();
  }

  @Override
  protected void beforeScript() {
    // Applies before every script, so each script is made from what is in the editor at that
    // moment.
    apply();
  }

  @Override
  protected @Nullable JComponent createEditorPanel() {
    // The dialog's editor panel is the editor's component.
    return getObjectEditor().getComponent();
  }
}
