package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.NotNull;

/** The root of an H2 model: the databases of one server. */
public interface H2Root extends BasicModRoot {
  /**
   * Never null; the root builds this family once, when it is created.
   */
  @NotNull ModNamingFamily<? extends H2Database> getDatabases();
}
