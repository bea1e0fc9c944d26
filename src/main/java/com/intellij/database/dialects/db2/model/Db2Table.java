package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A table of a Db2 schema. */
public interface Db2Table extends BasicModSchemaObject, BasicModIdentifiedElement {
  /**
   * Columns are found by name; parseRCTPredicate keeps only names present here.
   */
  @NotNull ModNamingFamily<? extends BasicModNamedElement> getColumns();

  @NotNull ModNamingFamily<? extends Db2Key> getKeys();

  @NotNull ModNamingFamily<? extends Db2ForeignKey> getForeignKeys();

  @NotNull ModNamingFamily<? extends Db2Check> getChecks();

  /** The system check that keeps the ROW CHANGE TIMESTAMP columns, or null. */
  @Nullable String getRctCheckName();

  /**
   * parseRCTPredicate reads that check's text to find the columns.
   */
  void setRctCheckName(@Nullable String name);
}
