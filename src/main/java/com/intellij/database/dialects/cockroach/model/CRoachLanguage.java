package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLanguage;

/** A procedural language of a CockroachDB database. */
public interface CRoachLanguage extends PgGPlumBaseLanguage {
}
