/*
 * Declares the CockroachDB aggregate model: its parent is a schema, getSchema hands back that
 * parent, and it reports no parent family. Arguments come as an ordered, named family that can be
 * changed. Property ids pair each stored attribute with a name and a converter, reference ids name
 * the routine links typed to CRoachRoutine, and the getter and setter pairs at the end carry the
 * routine attributes such as source length, errors and routine kind.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.properties.SourceError;
import java.util.List;

import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;
import com.intellij.database.dialects.postgres.model.properties.PgRoutineConcurrencyKind;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregate;
import com.intellij.database.model.DataType;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model of a CockroachDB aggregate under a schema. Each support routine is kept three ways: a name
 * string, a numeric id and a resolved CRoachRoutine reference, each with its own property or reference
 * key below.
 */
public interface CRoachAggregate extends PgGPlumBaseAggregate {
  /**
   * getSchema returns the parent unchanged, so it is null whenever the parent is.
   */
  @Override
  @Nullable
  default CRoachSchema getSchema() {
    return getParent();
  }
  /**
   * Narrowed to a CockroachDB schema; may be null, and getSchema passes that on.
   */
  @Nullable
  @Override
  CRoachSchema getParent();
  /**
   * Returns null: aggregates give no family of their parent here.
   */
  @Override
  @Nullable
  default NamingIdentifyingFamily<? extends @NotNull CRoachAggregate> getParentFamily() {
    return null;
  }
  /**
   * Arguments come as a modifiable family that keeps position and name, so argument order is part
   * of the model.
   */
  @Override
  @NotNull
  ModPositioningNamingFamily<? extends @NotNull CRoachAggregateArgument> getArguments();
  /**
   * Id of the moving transition routine; getMovingTransitionRef resolves a CRoachRoutine and may still
   * be null when the id finds no match.
   */
  BasicMetaPropertyId<Long> STATE_SIZE = BasicMetaPropertyId.create("StateSize", PropertyConverter.T_LONG);
  /**
   * Boolean properties use the boolean converter; each id's string is the property's stored name,
   * so changing it changes what is read and written.
   */
  BasicMetaPropertyId<Boolean> FINAL_EXTRA = BasicMetaPropertyId.create("FinalExtra", PropertyConverter.T_BOOLEAN);
  /**
   * The moving transition routine is kept as a name and a numeric id; inverse transition, moving
   * final, combine, serialization and deserialization follow the same pair pattern, each with a
   * matching reference id.
   */
  BasicMetaPropertyId<String> MOVING_TRANSITION = BasicMetaPropertyId.create("MovingTransition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> MOVING_TRANSITION_ID = BasicMetaPropertyId.create("MovingTransitionId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> INVERSE_TRANSITION = BasicMetaPropertyId.create("InverseTransition", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> INVERSE_TRANSITION_ID = BasicMetaPropertyId.create("InverseTransitionId", PropertyConverter.T_LONG);
  /**
   * Stored through the data type converter rather than as text.
   */
  BasicMetaPropertyId<DataType> MOVING_STATE_TYPE = BasicMetaPropertyId.create("MovingStateType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<Long> MOVING_STATE_SIZE = BasicMetaPropertyId.create("MovingStateSize", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> MOVING_FINAL = BasicMetaPropertyId.create("MovingFinal", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> MOVING_FINAL_ID = BasicMetaPropertyId.create("MovingFinalId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<Boolean> MOVING_FINAL_EXTRA = BasicMetaPropertyId.create("MovingFinalExtra", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> MOVING_INITIAL_VALUE = BasicMetaPropertyId.create("MovingInitialValue", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> COMBINE = BasicMetaPropertyId.create("Combine", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> COMBINE_ID = BasicMetaPropertyId.create("CombineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> SERIALIZATION = BasicMetaPropertyId.create("Serialization", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> SERIALIZATION_ID = BasicMetaPropertyId.create("SerializationId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> DESERIALIZATION = BasicMetaPropertyId.create("Deserialization", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> DESERIALIZATION_ID = BasicMetaPropertyId.create("DeserializationId", PropertyConverter.T_LONG);
  /**
   * Uses a CockroachDB-specific converter, since the concurrency kind is a dialect enum rather than
   * a generic type.
   */
  BasicMetaPropertyId<PgRoutineConcurrencyKind> CONCURRENCY_KIND =
    BasicMetaPropertyId.create("ConcurrencyKind", PgPropertyConverter.T_PG_ROUTINE_CONCURRENCY_KIND);
  /**
   * Each of the six name-and-id routine links above has one reference id here, typed to
   * CRoachRoutine so the resolved target is a routine.
   */
  BasicMetaReferenceId<CRoachRoutine> MOVING_TRANSITION_REF_REF = BasicMetaReferenceId.create("MovingTransitionRef", CRoachRoutine.class);
  BasicMetaReferenceId<CRoachRoutine> INVERSE_TRANSITION_REF_REF = BasicMetaReferenceId.create("InverseTransitionRef", CRoachRoutine.class);
  BasicMetaReferenceId<CRoachRoutine> MOVING_FINAL_REF_REF = BasicMetaReferenceId.create("MovingFinalRef", CRoachRoutine.class);
  BasicMetaReferenceId<CRoachRoutine> COMBINE_REF_REF = BasicMetaReferenceId.create("CombineRef", CRoachRoutine.class);
  BasicMetaReferenceId<CRoachRoutine> SERIALIZATION_REF_REF = BasicMetaReferenceId.create("SerializationRef", CRoachRoutine.class);
  BasicMetaReferenceId<CRoachRoutine> DESERIALIZATION_REF_REF = BasicMetaReferenceId.create("DeserializationRef", CRoachRoutine.class);

  /**
   * Each getter below has a matching setter; these values have no property ids of their own in
   * this interface.
   */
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
   * Source errors of the routine, a list that setErrors replaces as a whole.
   */
  List<SourceError> getErrors();
  void setErrors(List<SourceError> errors);
  /**
   * The routine kind uses the generic DasRoutine.Kind, not a CockroachDB type.
   */
  DasRoutine.Kind getRoutineKind();
  void setRoutineKind(DasRoutine.Kind routineKind);
  boolean isDeterministic();
  void setDeterministic(boolean deterministic);
}
