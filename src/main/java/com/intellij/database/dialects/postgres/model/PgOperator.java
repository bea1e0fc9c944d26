package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperator;
import com.intellij.database.model.DataType;

public interface PgOperator extends PgGPlumBaseOperator {
  String getOwner();
  void setOwner(String x);
  boolean isFaceless();
  void setFaceless(boolean x);
  void setCallRoutineName(String callRoutineName);
  long getCallRoutineId();
  void setCallRoutineId(long callRoutineId);
  String getRestrictRoutineName();
  void setRestrictRoutineName(String restrictRoutineName);
  long getRestrictRoutineId();
  void setRestrictRoutineId(long restrictRoutineId);
  String getJoinRoutineName();
  void setJoinRoutineName(String joinRoutineName);
  long getJoinRoutineId();
  void setJoinRoutineId(long joinRoutineId);
  String getCommuteOperatorName();
  void setCommuteOperatorName(String commuteOperatorName);
  long getCommuteOperatorId();
  void setCommuteOperatorId(long commuteOperatorId);
  String getNegateOperatorName();
  void setNegateOperatorName(String negateOperatorName);
  long getNegateOperatorId();
  void setNegateOperatorId(long negateOperatorId);
  PgOperatorKind getOperatorKind();
  void setOperatorKind(PgOperatorKind operatorKind);
  DataType getLeftType();
  void setLeftType(DataType leftType);
  DataType getRightType();
  void setRightType(DataType rightType);
  DataType getResultType();
  void setResultType(DataType resultType);
  boolean isHashes();
  void setHashes(boolean hashes);
  boolean isMerges();
  void setMerges(boolean merges);
  String getCallRoutineName();
}
