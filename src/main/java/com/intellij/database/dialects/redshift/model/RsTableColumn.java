/*
 * Joins the Postgres-like column with the distribution and sort column contracts. It adds setters
 * for the auto-increment, identity and computed values, and a nullable encoding.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeColumn;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModDistTableColumn;
import com.intellij.database.model.basic.BasicModSortTableColumn;
import com.intellij.database.model.basic.BasicModTableColumn;

/** A column of a Redshift table. */
public interface RsTableColumn extends PgBaseLikeColumn, BasicModTableColumn, BasicModArrangedElement, BasicModDistTableColumn, BasicModSortTableColumn {
  void setAutoInc(boolean autoInc);
  /**
   * Null is accepted here.
   */
  void setSequenceIdentity(@Nullable SequenceIdentity sequenceIdentity);
  void setComputed(boolean computed);
  /**
   * The encoding is a free string, not an enum. It may be null, and the string converter stores it
   * under ENCODING.
   */
  @Nullable String getEncoding();
  void setEncoding(@Nullable String encoding);

  BasicMetaPropertyId<String> ENCODING = BasicMetaPropertyId.create("Encoding", PropertyConverter.T_STRING);
}
