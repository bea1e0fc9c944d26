/*
 * Declares a schema whose implementations must store an introspection state number.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModSchema;

public interface PgBaseLikeSchema extends BasicModSchema {
  long getIntrospectionStateNumber();
  void setIntrospectionStateNumber(long introspectionStateNumber);
}
