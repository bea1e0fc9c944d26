/*
 * Describes a CockroachDB operator class with no additions to the shared base.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass;

public interface CRoachOperatorClass extends PgGPlumBaseOperatorClass {
}
