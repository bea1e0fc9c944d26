package com.intellij.database.view.ui;

/** The editor of data source settings that a validation runs for, if any. */
public interface DatabaseConfigEditor {
}
