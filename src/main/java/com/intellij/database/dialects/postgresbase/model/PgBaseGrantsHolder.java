/*
 * Declares an element that holds its PgObjectGrant entries as one Grants value, read and written
 * whole and stored through the PostgreSQL grants converter.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgresbase.model.properties.PgBasePropertyConverter;

import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant;
import com.intellij.database.model.basic.BasicGrantsHolder;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.properties.Grants;

public interface PgBaseGrantsHolder extends BasicModElement, BasicGrantsHolder<PgObjectGrant> {
  Grants<PgObjectGrant> getGrants();
  void setGrants(Grants<PgObjectGrant> grants);

  BasicMetaPropertyId<Grants<PgObjectGrant>> GRANTS = BasicMetaPropertyId.create("Grants", PgBasePropertyConverter.T_GRANTS_OF_PG_OBJECT_GRANT);
  /**
   * Key for the introspection state number that PgBaseDatabase and PgBaseRoot, both grant holders,
   * read and write.
   */
  BasicMetaPropertyId<Long> INTROSPECTION_STATE_NUMBER = BasicMetaPropertyId.create("IntrospectionStateNumber", PropertyConverter.T_LONG);
}
