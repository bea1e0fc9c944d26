/*
 * Describes an external schema: its family of external tables, string settings for database name,
 * IAM role, URI, port and region, a numeric schema kind, and a state number. Each string setting
 * and the kind has a property id; the port is held as a string, not a number, and every string
 * setting may be null.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.database.dialects.postgresbase.model.PgBaseLikeSchema;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;
import com.intellij.database.model.basic.BasicModIdentifiedElement;

/** An external schema of a Redshift database, backed by an external catalog. */
public interface RsExternalSchema extends PgBaseLikeSchema, BasicModIdentifiedElement, PgBaseObjectWithOwner {
  /**
   * Never null, unlike the string settings below.
   */
  @NotNull ModNamingIdentifyingFamily<? extends RsExternalTable> getExternalTables();
  long getStateNumber();
  void setStateNumber(long stateNumber);
  @Nullable String getDatabaseName();
  void setDatabaseName(@Nullable String databaseName);
  @Nullable String getIamRole();
  void setIamRole(@Nullable String iamRole);
  @Nullable String getUri();
  void setUri(@Nullable String uri);
  @Nullable String getPort();
  void setPort(@Nullable String port);
  @Nullable String getRegion();
  void setRegion(@Nullable String region);
  int getSchemaKind();
  void setSchemaKind(int schemaKind);
  /**
   * A query with no setter or property id here; its answer comes from the implementation.
   */
  boolean hasChildren();

  BasicMetaPropertyId<String> DATABASE_NAME = BasicMetaPropertyId.create("DatabaseName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> IAM_ROLE = BasicMetaPropertyId.create("IamRole", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> PORT = BasicMetaPropertyId.create("Port", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> REGION = BasicMetaPropertyId.create("Region", PropertyConverter.T_STRING);
  /**
   * The kind is stored as a plain int through the shared int converter; its values are not
   * interpreted here.
   */
  BasicMetaPropertyId<Integer> SCHEMA_KIND = BasicMetaPropertyId.create("SchemaKind", PropertyConverter.T_INT);
  BasicMetaPropertyId<String> URI = BasicMetaPropertyId.create("Uri", PropertyConverter.T_STRING);
}
