/*
 * A CockroachDB type for the base check, adding no members.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeCheck;

public interface CRoachDefTypeCheck extends PgGPlumBaseDefTypeCheck {
}
