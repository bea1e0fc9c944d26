package com.intellij.database.dialects.exasol.model;

import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of an Exasol table. */
public interface ExaTableColumn extends BasicModTableColumn {
}
