/*
 * Describes a CockroachDB operator family with no additions to the shared base.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorFamily;

public interface CRoachOperatorFamily extends PgGPlumBaseOperatorFamily {
}
