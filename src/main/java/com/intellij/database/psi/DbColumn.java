package com.intellij.database.psi;

/**
 * A column of a table of a data source as the tools see it.
 */
public interface DbColumn extends DbElement, com.intellij.database.model.DasColumn {
}
