package com.intellij.database.dialects.postgresbase.model;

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

  BasicMetaReferenceId<PgBaseOperator> COMMUTE_OPERATOR_REF = BasicMetaReferenceId.create("CommuteOperator", PgBaseOperator.class);
  BasicMetaReferenceId<BasicElement> JOIN_ROUTINE_REF = BasicMetaReferenceId.create("JoinRoutine", BasicElement.class);
  BasicMetaReferenceId<PgBaseOperator> NEGATE_OPERATOR_REF = BasicMetaReferenceId.create("NegateOperator", PgBaseOperator.class);
  BasicMetaReferenceId<BasicElement> RESTRICT_ROUTINE_REF = BasicMetaReferenceId.create("RestrictRoutine", BasicElement.class);
}
