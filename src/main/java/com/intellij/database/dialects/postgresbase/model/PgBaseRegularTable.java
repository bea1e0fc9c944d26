/*
 * Declares an ordinary table whose columns, indices, keys and foreign keys are families of the
 * model. The columns come in a positioning family, the others in identifying ones.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModConstraint;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.basic.BasicModTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;

import org.jetbrains.annotations.NotNull;

/** An ordinary table of a PostgreSQL-like database. */
public interface PgBaseRegularTable extends BasicModTable, BasicModIdentifiedElement {
  @NotNull ModPositioningNamingFamily<? extends BasicModTableColumn> getColumns();

  @NotNull ModNamingIdentifyingFamily<? extends BasicModIndex> getIndices();

  /**
   * Keys and foreign keys are both typed as families of BasicModConstraint, so code reading them
   * gets the general constraint type.
   */
  @NotNull ModNamingIdentifyingFamily<? extends BasicModConstraint> getKeys();

  @NotNull ModNamingIdentifyingFamily<? extends BasicModConstraint> getForeignKeys();
}
