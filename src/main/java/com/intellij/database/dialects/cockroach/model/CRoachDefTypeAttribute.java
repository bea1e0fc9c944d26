/*
 * A CockroachDB-typed def-type attribute; it adds no members to its base interface.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeAttribute;

public interface CRoachDefTypeAttribute extends PgGPlumBaseDefTypeAttribute {
}
