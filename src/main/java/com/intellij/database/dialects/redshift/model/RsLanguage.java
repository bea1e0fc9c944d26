/*
 * Extends the shared language contract with a state number and a check for children. It also names
 * two string properties for the handler and validator schemas.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseLanguage;

/** A procedural language of a Redshift database. */
public interface RsLanguage extends PgBaseLanguage {
  long getStateNumber();
  void setStateNumber(long x);
  boolean hasChildren();

  BasicMetaPropertyId<String> HANDLER_SCHEMA = BasicMetaPropertyId.create("HandlerSchema", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> VALIDATOR_SCHEMA = BasicMetaPropertyId.create("ValidatorSchema", PropertyConverter.T_STRING);
}
