/*
 * Declares a view column from the Postgres-like and table-column contracts. It adds only a
 * computed setter and a state-number property id stored as a long.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of a Redshift view. */
public interface RsViewColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  void setComputed(boolean computed);

  /**
   * No getter or setter for this value is declared in this interface.
   */
  BasicMetaPropertyId<Long> STATE_NUMBER = BasicMetaPropertyId.create("StateNumber", PropertyConverter.T_LONG);
}
