package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.List;

public interface PgGPlumBaseTrigger extends PgGPlumBaseLikeTrigger {
  List<String> getCallArgs();
  PgGPlumBaseRoutine getCallRoutine();
  long getCallRoutineId();
  void setCallArgs(List<String> callArgs);
  void setCallRoutineId(long callRoutineId);
}
