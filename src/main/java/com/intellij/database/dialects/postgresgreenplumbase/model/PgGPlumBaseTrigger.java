/*
 * Binds a trigger to the routine it calls, by numeric id and resolved object, and to the text
 * arguments passed to that routine.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.Arrays;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

public interface PgGPlumBaseTrigger extends PgGPlumBaseLikeTrigger {
  List<String> getCallArgs();
  PgGPlumBaseRoutine getCallRoutine();
  long getCallRoutineId();
  void setCallArgs(List<String> callArgs);
  void setCallRoutineId(long callRoutineId);

  BasicMetaPropertyId<List<String>> CALL_ARGS = BasicMetaPropertyId.create("CallArgs", PropertyConverter.T_LIST_OF_STRING);
  /**
   * With no values it passes an empty list on to setCallArgs(List).
   */
  default void setCallArgs(String... values) { setCallArgs(Arrays.asList(values)); }
}
