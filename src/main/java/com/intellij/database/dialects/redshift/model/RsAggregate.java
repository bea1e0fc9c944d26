/*
 * Adds to the base aggregate getter and setter pairs for its source text, state, validity, error
 * list and routine kind. Unlike the PostgreSQL and Greenplum interfaces, it declares no property
 * ids and no defaults, so every implementation has to supply each pair.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.properties.SourceError;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.PgBaseAggregate;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

/** An aggregate function of a Redshift schema. */
public interface RsAggregate extends PgBaseAggregate, PgBaseObjectWithOwner {
  int getSourceTextLength();
  void setSourceTextLength(int sourceTextLength);
  long getStateNumber();
  void setStateNumber(long stateNumber);
  boolean isInvalid();
  void setInvalid(boolean invalid);
  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);
  boolean isWithDebugInfo();
  void setWithDebugInfo(boolean withDebugInfo);
  /**
   * Non-null; an aggregate without errors reports an empty list.
   */
  @NotNull List<SourceError> getErrors();
  void setErrors(@NotNull List<SourceError> errors);
  @NotNull DasRoutine.Kind getRoutineKind();
  void setRoutineKind(@NotNull DasRoutine.Kind routineKind);
  boolean isDeterministic();
  void setDeterministic(boolean deterministic);
}
