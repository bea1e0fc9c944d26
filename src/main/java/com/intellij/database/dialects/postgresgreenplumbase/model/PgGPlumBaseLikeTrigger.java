package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgFireMode;
import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTrigger;

public interface PgGPlumBaseLikeTrigger extends PgGPlumBaseCatalogObject, BasicModTrigger, BasicModSourceAware {
  PgFireMode getFireMode();
  void setFireMode(PgFireMode fireMode);
}
