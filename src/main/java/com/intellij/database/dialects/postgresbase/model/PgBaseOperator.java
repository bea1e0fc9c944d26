/*
 * Declares the model of an operator: its kind, its left, right and result types, whether it
 * hashes, and the routines and operators it is linked to. Each link (the call, restrict and join
 * routines, and the commute and negate operators) is kept as a nullable name and a numeric id, and
 * has a getter for the linked element itself. No method has a default, so each implementation must
 * provide every one.
 */
package com.intellij.database.dialects.postgresbase.model;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaReferenceId;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;

public interface PgBaseOperator extends BasicModSchemaObject, BasicModIdentifiedElement {
  BasicElement getCallRoutine();
  PgBaseOperator getCommuteOperator();
  BasicElement getJoinRoutine();
  PgBaseOperator getNegateOperator();
  BasicElement getRestrictRoutine();
  /**
   * The kind and all three data types are annotated not null, both as getter results and as setter
   * arguments.
   */
  @NotNull PgOperatorKind getOperatorKind();
  void setOperatorKind(@NotNull PgOperatorKind operatorKind);
  @NotNull DataType getLeftType();
  void setLeftType(@NotNull DataType leftType);
  @NotNull DataType getRightType();
  void setRightType(@NotNull DataType rightType);
  @NotNull DataType getResultType();
  void setResultType(@NotNull DataType resultType);
  boolean isHashes();
  void setHashes(boolean hashes);
  @Nullable String getCallRoutineName();
  void setCallRoutineName(@Nullable String callRoutineName);
  long getCallRoutineId();
  void setCallRoutineId(long callRoutineId);
  @Nullable String getRestrictRoutineName();
  void setRestrictRoutineName(@Nullable String restrictRoutineName);
  long getRestrictRoutineId();
  void setRestrictRoutineId(long restrictRoutineId);
  @Nullable String getJoinRoutineName();
  void setJoinRoutineName(@Nullable String joinRoutineName);
  long getJoinRoutineId();
  void setJoinRoutineId(long joinRoutineId);
  @Nullable String getCommuteOperatorName();
  void setCommuteOperatorName(@Nullable String commuteOperatorName);
  long getCommuteOperatorId();
  void setCommuteOperatorId(long commuteOperatorId);
  @Nullable String getNegateOperatorName();
  void setNegateOperatorName(@Nullable String negateOperatorName);
  long getNegateOperatorId();
  void setNegateOperatorId(long negateOperatorId);

  /**
   * Reference keys are declared for the commute and negate operators, typed PgBaseOperator, and
   * for the join and restrict routines, typed BasicElement.
   */
  BasicMetaReferenceId<PgBaseOperator> COMMUTE_OPERATOR_REF = BasicMetaReferenceId.create("CommuteOperator", PgBaseOperator.class);
  BasicMetaReferenceId<BasicElement> JOIN_ROUTINE_REF = BasicMetaReferenceId.create("JoinRoutine", BasicElement.class);
  BasicMetaReferenceId<PgBaseOperator> NEGATE_OPERATOR_REF = BasicMetaReferenceId.create("NegateOperator", PgBaseOperator.class);
  BasicMetaReferenceId<BasicElement> RESTRICT_ROUTINE_REF = BasicMetaReferenceId.create("RestrictRoutine", BasicElement.class);
}
