/*
 * Declares what an external-table column offers beyond the typed, table-column and arranged
 * element contracts it joins: setters for the computed, auto-increment and identity values, and a
 * partition-key order held as an int.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;
import com.intellij.database.model.basic.BasicModTypedElement;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of a Redshift external table. */
public interface RsExternalTableColumn extends BasicModTypedElement, BasicModTableColumn, BasicModArrangedElement {
  void setComputed(boolean computed);
  void setAutoInc(boolean autoInc);
  void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity);
  int getPartitionKeyOrder();
  void setPartitionKeyOrder(int _val);

  /**
   * The partition-key order is read and written under this id, and the integer converter turns its
   * value to and from text.
   */
  BasicMetaPropertyId<Integer> PARTITION_KEY_ORDER = BasicMetaPropertyId.create("PartitionKeyOrder", PropertyConverter.T_INT);
}
