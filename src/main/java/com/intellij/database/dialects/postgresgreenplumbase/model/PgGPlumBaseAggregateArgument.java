package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModArgument;

import com.intellij.database.model.basic.BasicModNamedElement;

/** An argument of a PostgreSQL or Greenplum aggregate. */
public interface PgGPlumBaseAggregateArgument extends BasicModNamedElement, BasicModArgument {
}
