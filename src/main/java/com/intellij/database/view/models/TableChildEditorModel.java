package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeTable;
import com.intellij.database.schemaEditor.model.DeTableChild;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of one object of a table: changes are kept until commit writes them into the object.
 */
public abstract class TableChildEditorModel<T extends DeTableChild> extends EditorModelBase {
  /**
   * The object that commit writes into. Subclasses keep their edits apart from it until then.
   */
  protected final T myObject;

  protected TableChildEditorModel(@NotNull T object) {
    myObject = object;
  }

  @NotNull
  public T getObject() {
    return myObject;
  }

  @NotNull
  public DeTable getTable() {
    // Read from the object on each call, so it follows the object's current table.
    return myObject.table;
  }

  /** Writes the kept changes into the object. */
  public abstract void commit();
}
