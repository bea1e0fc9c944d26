package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.properties.Grants;

public interface PgBaseGrantsHolder extends BasicModElement {
  Grants<PgObjectGrant> getGrants();
  void setGrants(Grants<PgObjectGrant> grants);
}
