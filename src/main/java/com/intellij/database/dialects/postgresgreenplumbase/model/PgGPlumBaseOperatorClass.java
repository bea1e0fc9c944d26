/*
 * Describes an operator class: its input and key data types, whether it is the default, and the
 * operator family it belongs to, beside the access method and the operator and support lists it
 * inherits from the access-method holder. The family id and name and every setter here are
 * defaults that return zero or null or do nothing, so an implementation keeps these values only
 * where it overrides them.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.dialects.postgres.model.PgOperatorFamily;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmOp;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgAmProc;
import com.intellij.database.model.DataType;
import com.intellij.database.model.basic.BasicModSchemaObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** An operator class of a PostgreSQL or Greenplum database: how an index method handles a data type. */
public interface PgGPlumBaseOperatorClass extends PgGPlumBaseCatalogObject, BasicModSchemaObject, PgGPlumBaseOperatorAmHolder {
  /** Whether the class is the default one of its type for its access method. */
  boolean isDefaultClass();

  /**
   * Non-null; when getKeyType returns DataType#UNKNOWN, this is also the type stored in the index.
   */
  @NotNull DataType getInType();

  /** The type stored in the index, or {@link DataType#UNKNOWN} when it is the input type. */
  @NotNull DataType getKeyType();

  /**
   * Redeclared from the access-method holder to mark the name nullable.
   */
  @Nullable String getAccessMethodName();

  @Nullable PgGPlumBaseOperatorFamily getOperatorFamily();

  /**
   * Redeclared non-null, as is getAmProcs: a class with no operators returns an empty list, never
   * null.
   */
  @NotNull List<PgAmOp> getAmOps();

  @NotNull List<PgAmProc> getAmProcs();

  @Nullable String getOwner();

  /**
   * Without an override the id reads 0 and the name null, so the class reports no family.
   */
  default long getOperatorFamilyId() { return 0; }
  default String getOperatorFamilyName() { return null; }
  default void setDefaultClass(boolean defaultClass) { }
  default void setInType(final DataType inType) { }
  default void setKeyType(final DataType keyType) { }
  default void setOperatorFamilyId(long operatorFamilyId) { }
  default void setOperatorFamilyName(String operatorFamilyName) { }

  BasicMetaPropertyId<Boolean> DEFAULT_CLASS = BasicMetaPropertyId.create("DefaultClass", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<DataType> IN_TYPE = BasicMetaPropertyId.create("InType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<DataType> KEY_TYPE = BasicMetaPropertyId.create("KeyType", PropertyConverter.T_DATA_TYPE);
  BasicMetaPropertyId<Long> OPERATOR_FAMILY_ID = BasicMetaPropertyId.create("OperatorFamilyId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<String> OPERATOR_FAMILY_NAME = BasicMetaPropertyId.create("OperatorFamilyName", PropertyConverter.T_STRING);
  BasicMetaReferenceId<PgGPlumBaseOperatorFamily> OPERATOR_FAMILY_REF = BasicMetaReferenceId.create("OperatorFamily", PgGPlumBaseOperatorFamily.class);

}
