/*
 * Exposes an H2 table's children as families, and none of them may be null. Columns come in a
 * positioning naming family. Keys, foreign keys and checks come in naming families. Indices and
 * triggers come in naming identifying families.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import org.jetbrains.annotations.NotNull;

/** A table of an H2 schema. */
public interface H2Table extends BasicModSchemaObject, BasicModIdentifiedElement {
  /**
   * The only family of this table whose type also positions its members, so column order is kept
   * along with the names.
   */
  @NotNull ModPositioningNamingFamily<? extends H2Column> getColumns();

  @NotNull ModNamingFamily<? extends H2Key> getKeys();

  @NotNull ModNamingFamily<? extends H2ForeignKey> getForeignKeys();

  @NotNull ModNamingFamily<? extends H2Check> getChecks();

  @NotNull ModNamingIdentifyingFamily<? extends H2Index> getIndices();

  @NotNull ModNamingIdentifyingFamily<? extends H2Trigger> getTriggers();
}
