package com.intellij.database.view.editors;

/**
 * The editor of a table: its tabs of columns, keys, indices and foreign keys.
 */
public class DatabaseTableEditor {
}
