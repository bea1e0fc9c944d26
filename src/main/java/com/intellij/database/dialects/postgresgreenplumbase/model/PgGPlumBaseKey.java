/*
 * Adds exclusion operators to a key, held in two forms: as operator ids (longs) and as operator
 * names (strings). Each form has its own property id and list converter.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.Arrays;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModKey;

import java.util.List;

/** A primary or unique key of a PostgreSQL or Greenplum table. */
public interface PgGPlumBaseKey extends PgGPlumBaseConstraint, BasicModKey {

  /**
   * By default the lists are null and the setters store nothing, so an implementation must
   * override both to keep values.
   */
  default List<Long> getExclusionOperatorIds() { return null; }
  default List<String> getExclusionOperatorNames() { return null; }
  default void setExclusionOperatorIds(List<Long> exclusionOperatorIds) { }
  default void setExclusionOperatorNames(List<String> exclusionOperatorNames) { }

  BasicMetaPropertyId<List<Long>> EXCLUSION_OPERATOR_IDS = BasicMetaPropertyId.create("ExclusionOperatorIds", PropertyConverter.T_LIST_OF_LONG);
  BasicMetaPropertyId<List<String>> EXCLUSION_OPERATOR_NAMES = BasicMetaPropertyId.create("ExclusionOperatorNames", PropertyConverter.T_LIST_OF_STRING);
  /**
   * The varargs overloads wrap their arguments with Arrays.asList and pass them to the list
   * setters.
   */
  default void setExclusionOperatorIds(Long... values) { setExclusionOperatorIds(Arrays.asList(values)); }
  default void setExclusionOperatorNames(String... values) { setExclusionOperatorNames(Arrays.asList(values)); }
}
