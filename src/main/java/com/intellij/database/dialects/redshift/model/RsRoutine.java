/*
 * Extends the shared routine and owner contracts. Arguments come in a family that keeps both their
 * position and their name, and the routine kind may not be null. Three boolean getter and setter
 * pairs sit beside them.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.dialects.postgresbase.model.PgBaseRoutine;

/** A function or procedure of a Redshift schema. */
public interface RsRoutine extends PgBaseRoutine, PgBaseObjectWithOwner {
  @NotNull ModPositioningNamingFamily<? extends RsRoutineArgument> getArguments();
  /**
   * Never null: every routine answers a kind.
   */
  @NotNull DasRoutine.Kind getRoutineKind();
  void setRoutineKind(@NotNull DasRoutine.Kind value);
  boolean isDeterministic();
  void setDeterministic(boolean value);
  boolean isObfuscated();
  void setObfuscated(boolean value);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean value);
}
