package com.intellij.database.view.editors;

/** The editor of a foreign key of a table. */
public abstract class DatabaseForeignKeyEditor extends DatabaseEditorBaseEx {
}
