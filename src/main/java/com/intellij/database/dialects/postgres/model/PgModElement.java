package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModElement;

/** A modifiable element of a PostgreSQL model. */
public interface PgModElement extends BasicModElement {
}
