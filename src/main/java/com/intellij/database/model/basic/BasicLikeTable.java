package com.intellij.database.model.basic;

import com.intellij.database.model.families.PositioningNamingFamily;
import org.jetbrains.annotations.NotNull;

/** An object stored like a table: a table, a materialized view, a foreign table... */
public interface BasicLikeTable extends BasicTableOrView {
  /**
   * The columns, never null; a table without columns has an empty family.
   */
  @NotNull PositioningNamingFamily<? extends BasicTableColumn> getColumns();
}
