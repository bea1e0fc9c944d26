/*
 * Describes a CockroachDB sequence as a Postgres-family sequence that is also a modifiable, typed
 * model element. Getter and setter pairs cover its flags, owner, default, cache size and data
 * type, and three property ids name properties for the meta model.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseSequence;
import com.intellij.database.model.DataType;
import com.intellij.database.model.SequenceIdentity;

public interface CRoachSequence extends PgGPlumBaseSequence, com.intellij.database.model.basic.BasicModSequence, com.intellij.database.model.basic.BasicTypedElement {
  boolean isNotNull();
  void setNotNull(boolean value);
  String getDefaultExpression();
  void setDefaultExpression(String value);
  String getOwner();
  void setOwner(String value);
  boolean isFaceless();
  void setFaceless(boolean value);
  void setSequenceIdentity(SequenceIdentity value);
  boolean isOwnedByColumn();
  void setOwnedByColumn(boolean ownedByColumn);
  boolean isCycled();
  void setCycled(boolean cycled);
  long getCacheSize();
  void setCacheSize(long cacheSize);
  DataType getDataType();
  void setDataType(DataType dataType);

  /**
   * Each id pairs a property name with a text converter of its getter's type: a long for
   * CacheSize, and booleans for Cycled and OwnedByColumn.
   */
  BasicMetaPropertyId<Long> CACHE_SIZE = BasicMetaPropertyId.create("CacheSize", PropertyConverter.T_LONG);
  BasicMetaPropertyId<Boolean> CYCLED = BasicMetaPropertyId.create("Cycled", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> OWNED_BY_COLUMN = BasicMetaPropertyId.create("OwnedByColumn", PropertyConverter.T_BOOLEAN);
}
