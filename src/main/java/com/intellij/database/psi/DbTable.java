package com.intellij.database.psi;

/**
 * A table of a data source as the tools see it.
 */
public interface DbTable extends DbElement, com.intellij.database.model.DasTable {
}
