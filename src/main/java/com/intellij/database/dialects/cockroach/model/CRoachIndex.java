/*
 * Describes a CockroachDB index that can be hidden and whose table, major object and parent are
 * the same stored table-like object. Besides clustering, uniqueness, a condition and
 * function-based and inverted flags, it keeps a set of reverse column names.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Set;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseIndex;
import com.intellij.database.model.families.NamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model of a CockroachDB index whose parent is a stored table-like object.
 */
public interface CRoachIndex extends PgGPlumBaseIndex, CRoachHiddenObject {
  /**
   * Delegates to getParent, so an index without a parent has no table and answers null.
   */
  @Override
  @Nullable
  default CRoachLikeStoredTable getTable() {
    return getParent();
  }
  @Nullable
  @Override
  CRoachLikeStoredTable getParent();
  /**
   * Goes through getTable, so the major object equals the parent table; overriding getTable
   * changes both.
   */
  @Override
  @Nullable
  default CRoachLikeStoredTable getMajorObject() {
    return getTable();
  }
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull CRoachIndex> getParentFamily() {
    return null;
  }
  @Override
  @Nullable
  CRoachSchema getSchema();

  boolean isClustering();
  void setClustering(boolean clustering);
  /**
   * A Set, so each column name appears at most once and the type itself promises no order.
   */
  Set<String> getReverseColNames();
  void setReverseColNames(Set<String> reverseColNames);
  String getCondition();
  void setCondition(String condition);
  boolean isUnique();
  void setUnique(boolean unique);
  boolean isFunctionBased();
  void setFunctionBased(boolean functionBased);

  BasicMetaPropertyId<Boolean> FUNCTION_BASED = BasicMetaPropertyId.create("FunctionBased", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Set<String>> REVERSE_COL_NAMES = BasicMetaPropertyId.create("ReverseColNames", PropertyConverter.T_SET_OF_STRING);
  BasicMetaPropertyId<Boolean> UNIQUE = BasicMetaPropertyId.create("Unique", PropertyConverter.T_BOOLEAN);

  boolean isInverted();
  void setInverted(boolean inverted);

  BasicMetaPropertyId<Boolean> INVERTED = BasicMetaPropertyId.create("Inverted", PropertyConverter.T_BOOLEAN);
}
