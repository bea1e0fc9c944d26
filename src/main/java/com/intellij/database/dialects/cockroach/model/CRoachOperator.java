/*
 * Describes a CockroachDB operator that can be overloaded, with an owner, a faceless flag, its
 * call, restrict and join routines and its commutator and negator operators. Each related routine
 * or operator is held twice, as a name and as a long id, next to the operator kind, the left,
 * right and result types and the hashes and merges flags. The constants at the end give each
 * stored property an id and a converter.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperator;
import com.intellij.database.model.DataType;

public interface CRoachOperator extends PgGPlumBaseOperator, com.intellij.database.model.basic.BasicOverloadable {
  String getOwner();
  void setOwner(String x);
  boolean isFaceless();
  void setFaceless(boolean x);
  /**
   * The matching getCallRoutineName is declared last, after isMerges, not beside this setter.
   */
  void setCallRoutineName(String callRoutineName);
  /**
   * Ids and names of one relation are set separately; nothing here keeps, say, getJoinRoutineId
   * consistent with getJoinRoutineName.
   */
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
  /**
   * Operand and result types are DataType values; LEFT_TYPE, RIGHT_TYPE and RESULT_TYPE convert
   * them with T_DATA_TYPE.
   */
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

  /**
   * No id constant exists for the call routine id, while every other routine and operator relation
   * has both an id and a name constant.
   */
  BasicMetaPropertyId<String> CALL_ROUTINE_NAME = BasicMetaPropertyId.create("CallRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> COMMUTE_OPERATOR_ID = BasicMetaPropertyId.create("CommuteOperatorId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> COMMUTE_OPERATOR_NAME = BasicMetaPropertyId.create("CommuteOperatorName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Boolean> HASHES = BasicMetaPropertyId.create("Hashes", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Long> JOIN_ROUTINE_ID = BasicMetaPropertyId.create("JoinRoutineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> JOIN_ROUTINE_NAME = BasicMetaPropertyId.create("JoinRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<DataType> LEFT_TYPE = BasicMetaPropertyId.create("LeftType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<Boolean> MERGES = BasicMetaPropertyId.create("Merges", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Long> NEGATE_OPERATOR_ID = BasicMetaPropertyId.create("NegateOperatorId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> NEGATE_OPERATOR_NAME = BasicMetaPropertyId.create("NegateOperatorName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> RESTRICT_ROUTINE_ID = BasicMetaPropertyId.create("RestrictRoutineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> RESTRICT_ROUTINE_NAME = BasicMetaPropertyId.create("RestrictRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<DataType> RESULT_TYPE = BasicMetaPropertyId.create("ResultType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<DataType> RIGHT_TYPE = BasicMetaPropertyId.create("RightType", PropertyConverter.T_DATA_TYPE);

  /**
   * Operator kind uses the converter from the PostgreSQL base dialect, not PropertyConverter.
   */
  BasicMetaPropertyId<PgOperatorKind> OPERATOR_KIND = BasicMetaPropertyId.create("OperatorKind", PgBasePropertyConverter.T_PG_OPERATOR_KIND);
}
