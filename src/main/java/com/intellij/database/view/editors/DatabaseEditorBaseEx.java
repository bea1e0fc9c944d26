package com.intellij.database.view.editors;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

/** The editor of one object of a table, shown in a tab of the table's editor. */
public abstract class DatabaseEditorBaseEx {
  public abstract @NotNull JComponent getComponent();
}
