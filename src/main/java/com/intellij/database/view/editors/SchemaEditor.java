package com.intellij.database.view.editors;

import com.intellij.database.view.editors.DatabaseEditorCapabilities.DbEditorCaps;

import org.jetbrains.annotations.NotNull;

/** The schema editor of a database system: what its object editors allow. */
public class SchemaEditor {
  /**
   * A shared instance that allows what DbEditorCaps.DEFAULT allows.
   */
  public static final SchemaEditor DEFAULT = new SchemaEditor(DbEditorCaps.DEFAULT);

  private final DbEditorCaps myCaps;

  public SchemaEditor(@NotNull DbEditorCaps caps) {
    myCaps = caps;
  }

  @NotNull
  public DbEditorCaps getDbEditorCaps() {
    return myCaps;
  }
}
