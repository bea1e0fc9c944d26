/*
 * Declares the property and reference ids shared by catalog objects of both dialects, on top of
 * the named, identified and PgBaseCatalogObject contracts. Each id pairs a name with a converter
 * that fixes the type of the stored value.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.util.Version;
import com.intellij.database.dialects.postgres.model.PgRoutine;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.dialects.postgresbase.model.PgBaseCatalogObject;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

/** An object of the system catalog of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseCatalogObject extends BasicModNamedElement, BasicModIdentifiedElement, PgBaseCatalogObject {
  /**
   * The Id properties store numbers as longs, while a Ref id names the element class that a
   * reference points to, here PgRoutine.
   */
  BasicMetaPropertyId<Long> CALL_ROUTINE_ID = BasicMetaPropertyId.create("CallRoutineId", PropertyConverter.T_LONG);
  BasicMetaReferenceId<PgRoutine> CALL_ROUTINE_REF = BasicMetaReferenceId.create("CallRoutine", PgRoutine.class);
  BasicMetaPropertyId<String> VERSION = BasicMetaPropertyId.create("Version", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> HANDLER_SCHEMA = BasicMetaPropertyId.create("HandlerSchema", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> VALIDATOR_SCHEMA = BasicMetaPropertyId.create("ValidatorSchema", PropertyConverter.T_STRING);
  /**
   * ACCESS_METHOD_ID holds a long, and ACCESS_METHOD_REF points to a PgGPlumBaseAccessMethod
   * element.
   */
  BasicMetaPropertyId<Long> ACCESS_METHOD_ID = BasicMetaPropertyId.create("AccessMethodId", PropertyConverter.T_LONG);
  BasicMetaReferenceId<PgGPlumBaseAccessMethod> ACCESS_METHOD_REF = BasicMetaReferenceId.create("AccessMethod", PgGPlumBaseAccessMethod.class);
}
