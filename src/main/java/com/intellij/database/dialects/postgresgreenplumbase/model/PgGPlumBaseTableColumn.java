/*
 * Gives a table column a type, held as a numeric id and resolved to a type object, and an
 * inherited flag. TYPE_ID stores the id, TYPE_REF names the link to the type object, and INHERITED
 * stores the flag.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModTableColumn;

public interface PgGPlumBaseTableColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement {
  PgGPlumBaseDefType getType();
  long getTypeId();
  boolean isInherited();
  void setInherited(boolean inherited);
  void setTypeId(long typeId);

  BasicMetaPropertyId<Boolean> INHERITED = BasicMetaPropertyId.create("Inherited", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Long> TYPE_ID = BasicMetaPropertyId.create("TypeId", PropertyConverter.T_LONG);
  /**
   * Typed to PgGPlumBaseDefType, the same type getType returns.
   */
  BasicMetaReferenceId<PgGPlumBaseDefType> TYPE_REF = BasicMetaReferenceId.create("Type", PgGPlumBaseDefType.class);
}
