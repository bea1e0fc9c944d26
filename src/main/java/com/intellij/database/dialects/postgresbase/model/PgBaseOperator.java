package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModSchemaObject;

public interface PgBaseOperator extends BasicModSchemaObject, BasicModIdentifiedElement {
  BasicElement getCallRoutine();
  PgBaseOperator getCommuteOperator();
  BasicElement getJoinRoutine();
  PgBaseOperator getNegateOperator();
  BasicElement getRestrictRoutine();
}
