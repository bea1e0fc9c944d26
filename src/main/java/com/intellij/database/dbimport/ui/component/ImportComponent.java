package com.intellij.database.dbimport.ui.component;

import com.intellij.database.actions.ImportEditorContext;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * One part of the import editor: a Swing component of type C that shows a value of type V of the import.
 */
public abstract class ImportComponent<C extends JComponent, V> {
  protected final ImportEditorContext myContext;

  /**
   * Kept for subclasses, which read the table name, the model and the builder from it.
   */
  protected ImportComponent(@NotNull ImportEditorContext context) {
    myContext = context;
  }

  public abstract @NotNull C getComponent();
}
