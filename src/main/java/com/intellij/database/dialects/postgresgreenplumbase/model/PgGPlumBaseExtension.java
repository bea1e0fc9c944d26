/*
 * Models an extension installed in a database, which is reached through the parent link. It holds
 * a version string, a list of available updates and its schema. The schema is kept as a name, an
 * id and a resolved schema reference. The constants at the end register the schema name, the
 * schema id, the update list and the schema link, so generic model code can reach them by id.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseExtension extends PgGPlumBaseCatalogObject {
  /**
   * Delegates to the parent, so a detached extension reports no database.
   */
  @Override
  default @Nullable PgGPlumBaseDatabase getDatabase() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseDatabase getParent();

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseExtension> getParentFamily() {
    return null;
  }

  @Nullable
  String getVersion();

  @Nullable
  String getSchemaName();

  /**
   * Is paired with getSchemaName and the resolved getSchemaRef. Each of the three has its own
   * property or reference id below.
   */
  long getSchemaId();

  @NotNull
  List<String> getAvailableUpdates();

  @Nullable PgGPlumBaseSchema getSchemaRef();

  void setVersion(@Nullable String version);

  void setSchemaName(@Nullable String schemaName);

  void setSchemaId(long schemaId);

  /**
   * The overloads accept either a non-null list or varargs strings.
   */
  void setAvailableUpdates(@NotNull List<String> availableUpdates);

  void setAvailableUpdates(String... availableUpdates);

  BasicMetaPropertyId<String> SCHEMA_NAME = BasicMetaPropertyId.create("SchemaName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<Long> SCHEMA_ID = BasicMetaPropertyId.create("SchemaId", PropertyConverter.T_LONG);
  /**
   * Stored with the list-of-string converter, matching the List return type of
   * getAvailableUpdates.
   */
  BasicMetaPropertyId<List<String>> AVAILABLE_UPDATES =
    BasicMetaPropertyId.create("AvailableUpdates", PropertyConverter.T_LIST_OF_STRING);
  /**
   * Names the link to the resolved schema, kept apart from the SCHEMA_NAME and SCHEMA_ID values.
   */
  BasicMetaReferenceId<PgGPlumBaseSchema> SCHEMA_REF_REF = BasicMetaReferenceId.create("SchemaRef", PgGPlumBaseSchema.class);
}
