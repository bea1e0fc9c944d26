/*
 * Describes a unique or primary key over named columns, possibly backed by an index known both by
 * name and by reference. getColumnsRef resolves the stored column names against the columns of the
 * key's parent.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

public interface BasicKey extends BasicConstraint, BasicColumniation, com.intellij.database.model.DasTableKey {
  BasicIndex getUnderlyingIndex();
  String getUnderlyingIndexName();
  @Override
  boolean isPrimary();

  /** The columns named by the key, looked up among the columns of its table. */
  @Override
  default @org.jetbrains.annotations.NotNull com.intellij.database.model.MultiRef<? extends com.intellij.database.model.DasColumn> getColumnsRef() {
    // Searches the DAS parent rather than getTable, so no table-or-view check applies. Each name
    // resolves to the first column whose name equals it exactly.
    com.intellij.database.model.DasObject table = getDasParent();
    return com.intellij.database.util.DasUtil.asRef(getColNames(), name -> name,
      name -> com.intellij.database.util.DasUtil.getColumns(table).filter(c -> name.equals(c.getName())).first());
  }

  BasicMetaPropertyId<String> UNDERLYING_INDEX_NAME = BasicMetaPropertyId.create("UnderlyingIndexName", PropertyConverter.T_STRING);
  BasicMetaReferenceId<BasicIndex> UNDERLYING_INDEX_REF = BasicMetaReferenceId.create("UnderlyingIndex", BasicIndex.class);
}
