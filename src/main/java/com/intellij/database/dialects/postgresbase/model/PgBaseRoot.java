package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModRoot;

/** The root of a PostgreSQL-like model. */
public interface PgBaseRoot extends BasicModRoot {
}
