package com.intellij.database.view.editors;

import com.intellij.database.schemaEditor.model.DeObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

/** The editor of one object of a table, shown in a tab of the table's editor. */
public abstract class DatabaseEditorBaseEx {
  public abstract @NotNull JComponent getComponent();

  /** The object of the model this editor edits, if any. */
  public @Nullable DeObject getEditedObject() {
    // Editors of no model object keep null; startItemEditing and cleanupEditors match rows by this
    // value.
    return null;
  }
}
