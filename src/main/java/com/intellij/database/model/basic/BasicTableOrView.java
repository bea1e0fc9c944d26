package com.intellij.database.model.basic;

import com.intellij.database.model.DasTable;

/** A table or a view: an object with columns. */
public interface BasicTableOrView extends BasicSchemaObject, DasTable {
}
