package com.intellij.database.view.editors;

/**
 * Where a database object editor works: the data source, project and dialect its models are read in.
 */
public class DatabaseEditorContext {
}
