/*
 * Declares a typed element whose implementations must store a state number.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModTypedElement;

public interface PgBaseLikeColumn extends BasicModTypedElement {
  long getStateNumber();
  void setStateNumber(long stateNumber);
}
