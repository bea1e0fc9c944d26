/*
 * Declares no methods of its own: an operator's details are reached through property ids, each
 * pairing a stored name with the converter for its value. Linked routines and operators are kept
 * as a numeric id beside a name. Operand and result types use the data-type converter, and the
 * operator kind uses its own dialect converter. One reference id links the call routine to a model
 * element.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;
import com.intellij.database.dialects.postgresbase.model.properties.PgOperatorKind;
import com.intellij.database.model.DataType;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseOperator;
import com.intellij.database.model.basic.BasicOverloadable;

/** An operator of a Redshift schema. */
public interface RsOperator extends PgBaseOperator, PgBaseCatalogObject, BasicOverloadable {
  /**
   * The call routine is held three ways: as this id, as the name below, and as an element through
   * CALL_ROUTINE_REF.
   */
  BasicMetaPropertyId<Long> CALL_ROUTINE_ID = BasicMetaPropertyId.create("CallRoutineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> CALL_ROUTINE_NAME = BasicMetaPropertyId.create("CallRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> COMMUTE_OPERATOR_ID = BasicMetaPropertyId.create("CommuteOperatorId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> COMMUTE_OPERATOR_NAME = BasicMetaPropertyId.create("CommuteOperatorName", PropertyConverter.T_STRING);
  /**
   * Hashes is the operator's only boolean flag, stored through the boolean converter.
   */
  BasicMetaPropertyId<Boolean> HASHES = BasicMetaPropertyId.create("Hashes", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Long> JOIN_ROUTINE_ID = BasicMetaPropertyId.create("JoinRoutineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> JOIN_ROUTINE_NAME = BasicMetaPropertyId.create("JoinRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<DataType> LEFT_TYPE = BasicMetaPropertyId.create("LeftType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<Long> NEGATE_OPERATOR_ID = BasicMetaPropertyId.create("NegateOperatorId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> NEGATE_OPERATOR_NAME = BasicMetaPropertyId.create("NegateOperatorName", PropertyConverter.T_STRING);
  /**
   * The kind is the only property here that goes through the PgBase converter instead of the
   * general one.
   */
  BasicMetaPropertyId<PgOperatorKind> OPERATOR_KIND = BasicMetaPropertyId.create("OperatorKind", PgBasePropertyConverter.T_PG_OPERATOR_KIND);
  BasicMetaPropertyId<Long> RESTRICT_ROUTINE_ID = BasicMetaPropertyId.create("RestrictRoutineId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> RESTRICT_ROUTINE_NAME = BasicMetaPropertyId.create("RestrictRoutineName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<DataType> RESULT_TYPE = BasicMetaPropertyId.create("ResultType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<DataType> RIGHT_TYPE = BasicMetaPropertyId.create("RightType", PropertyConverter.T_DATA_TYPE);
  /**
   * Unlike the property ids above, this reference id points to an element typed only as
   * BasicElement.
   */
  BasicMetaReferenceId<BasicElement> CALL_ROUTINE_REF = BasicMetaReferenceId.create("CallRoutine", BasicElement.class);
}
