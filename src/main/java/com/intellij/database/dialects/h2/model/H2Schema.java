/*
 * Describes an H2 schema as the holder of eight families of schema objects: domains, tables,
 * views, sequences, routines, aggregates, constants and synonyms. Each is a naming-identifying
 * family, and the getters use wildcard types so an implementation can return families of its own
 * element classes.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

/** A schema of an H2 database. */
public interface H2Schema extends BasicModSchema {
  @NotNull ModNamingIdentifyingFamily<? extends H2Domain> getDomains();

  @NotNull ModNamingIdentifyingFamily<? extends H2Table> getTables();

  @NotNull ModNamingIdentifyingFamily<? extends H2View> getViews();

  @NotNull ModNamingIdentifyingFamily<? extends H2Sequence> getSequences();

  @NotNull ModNamingIdentifyingFamily<? extends H2Routine> getRoutines();

  @NotNull ModNamingIdentifyingFamily<? extends H2Aggregate> getAggregates();

  @NotNull ModNamingIdentifyingFamily<? extends H2Constant> getConstants();

  @NotNull ModNamingIdentifyingFamily<? extends H2Synonym> getSynonyms();
}
