/*
 * A Db2 schema holds four families, each declared @NotNull. Tables and aliases are in naming
 * families, and sequences and modules are in naming-identifying ones.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import org.jetbrains.annotations.NotNull;

/** A schema of a Db2 database. */
public interface Db2Schema extends BasicModSchema {
  @NotNull ModNamingFamily<? extends Db2Table> getTables();

  @NotNull ModNamingIdentifyingFamily<? extends Db2Sequence> getSequences();

  @NotNull ModNamingIdentifyingFamily<? extends Db2Module> getModules();

  @NotNull ModNamingFamily<? extends Db2Synonym> getSynonyms();
}
