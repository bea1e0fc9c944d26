/*
 * Declares the ancestor and successor id properties of stored table-like objects.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import java.util.List;
import java.util.Set;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.basic.BasicModLikeTable;
import com.intellij.database.model.basic.BasicModSchemaObject;

/** A table-like object with stored rows: a table or a materialized view. */
public interface PgGPlumBaseLikeStoredTable extends PgGPlumBaseCatalogObject, BasicModLikeTable, BasicModSchemaObject {
  /**
   * Ancestor ids are kept as an ordered list of longs and successor ids as a set, so successor ids
   * carry no order and no duplicates.
   */
  BasicMetaPropertyId<List<Long>> ANCESTOR_IDS = BasicMetaPropertyId.create("AncestorIds", PropertyConverter.T_LIST_OF_LONG);
  BasicMetaPropertyId<Set<Long>> SUCCESSOR_IDS = BasicMetaPropertyId.create("SuccessorIds", PropertyConverter.T_SET_OF_LONG);
}
