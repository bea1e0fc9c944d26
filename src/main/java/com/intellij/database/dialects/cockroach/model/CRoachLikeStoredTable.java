/*
 * Declares a CockroachDB table-like object with stored rows, together with the ids of its
 * partition properties.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLikeStoredTable;

/** A CockroachDB table-like object with stored rows. */
public interface CRoachLikeStoredTable extends PgGPlumBaseLikeStoredTable {
  /**
   * Only property ids are declared: two boolean flags and two string values, with no getters or
   * setters in this interface.
   */
  BasicMetaPropertyId<Boolean> PARTITION = BasicMetaPropertyId.create("Partition", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> PARTITION_EXPRESSION = BasicMetaPropertyId.create("PartitionExpression", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> PARTITION_KEY = BasicMetaPropertyId.create("PartitionKey", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> PARTITIONED = BasicMetaPropertyId.create("Partitioned", PropertyConverter.T_BOOLEAN);
}
