package com.intellij.database.dialects.mssql.ui;

/**
 * The editor of a data source's LocalDB instance. LocalDB logs under this class's name.
 */
public class LocalDbParamEditor {
}
