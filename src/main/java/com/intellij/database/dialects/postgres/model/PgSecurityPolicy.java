package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModNamedElement;

/** A row security policy of a PostgreSQL table. */
public interface PgSecurityPolicy extends BasicModNamedElement {
}
