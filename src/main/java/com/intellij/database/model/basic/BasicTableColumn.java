/*
 * A typed table column that also satisfies DasColumn. Its default text comes from its default
 * expression and its table from its parent, and auto-increment is off unless overridden.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A column of a table. */
public interface BasicTableColumn extends BasicTypedElement, DasColumn {
  @Override
  default @Nullable String getDefault() { return getDefaultExpression(); }

  /** The table-like object the column is in. */
  default @Nullable BasicLikeTable getLikeTable() {
    // This yields null when the parent is null or is not table-like, since instanceof is false for
    // both.
    BasicElement parent = getParent();
    return parent instanceof BasicLikeTable ? (BasicLikeTable)parent : null;
  }

  /**
   * This is declared abstract here although BasicTypedElement gives a null default, so every
   * column class must supply it.
   */
  @Nullable String getDefaultExpression();

  default boolean isAutoInc() { return false; }

  /** The identity sequence behind an auto-increment column. */
  default @Nullable SequenceIdentity getSequenceIdentity() { return SequenceIdentity.UNKNOWN; }

  BasicMetaPropertyId<Boolean> AUTO_INC = BasicMetaPropertyId.create("AutoInc", PropertyConverter.T_BOOLEAN);
}
