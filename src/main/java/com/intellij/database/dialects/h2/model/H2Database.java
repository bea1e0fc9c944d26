/*
 * Describes an H2 database as the container of its schemas, which it holds in a naming family.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.families.ModNamingFamily;
import org.jetbrains.annotations.NotNull;

/** A database of an H2 server. */
public interface H2Database extends BasicModDatabase {
  @NotNull ModNamingFamily<? extends H2Schema> getSchemas();
}
