package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;

/** A schema of a PostgreSQL-like database. */
public interface PgBaseSchema extends BasicModSchema, BasicModIdentifiedElement, PgBaseLikeSchema, PgBaseGrantsHolder, PgBaseObjectWithOwner {
}
