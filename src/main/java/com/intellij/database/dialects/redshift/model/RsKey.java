package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.model.basic.BasicModKey;

/** A primary or unique key of a Redshift table. */
public interface RsKey extends PgBaseCatalogObject, BasicModKey {
  /**
   * The same flag as RsForeignKey.isDisabled, here for primary and unique keys.
   */
  boolean isDisabled();
  void setDisabled(boolean disabled);
}
