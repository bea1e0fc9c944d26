/*
 * Adds a disabled flag, as a getter and setter pair, to the shared catalog-object and foreign-key
 * contracts.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;
import com.intellij.database.dialects.postgresbase.model.PgBaseForeignKey;

/** A foreign key of a Redshift table. */
public interface RsForeignKey extends PgBaseCatalogObject, PgBaseForeignKey {
  boolean isDisabled();
  void setDisabled(boolean disabled);
}
