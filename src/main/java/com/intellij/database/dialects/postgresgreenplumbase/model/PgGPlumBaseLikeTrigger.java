/*
 * Adds a fire mode to a trigger-like catalog object that also exposes its source.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTrigger;

public interface PgGPlumBaseLikeTrigger extends PgGPlumBaseCatalogObject, BasicModTrigger, BasicModSourceAware {
  PgFireMode getFireMode();
  void setFireMode(PgFireMode fireMode);

  /**
   * The fire mode is a dialect enum, so its property id uses the dialect's own converter,
   * T_PG_FIRE_MODE, rather than a generic one.
   */
  BasicMetaPropertyId<PgFireMode> FIRE_MODE = BasicMetaPropertyId.create("FireMode", PgGPlumBasePropertyConverter.T_PG_FIRE_MODE);
}
