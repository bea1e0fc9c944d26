package com.intellij.database.datagrid;

/**
 * Writes the messages of running requests to a console.
 */
public interface ConsoleLogger {
}
