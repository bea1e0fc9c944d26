/*
 * Models a regular local table that sits in a schema, which is reached through the parent link. It
 * narrows the inherited column, index, key and foreign-key families to this dialect's types. It
 * adds a with-oids flag and a tablespace, kept as an id and as a resolved object. The trailing
 * constants register the flag, the tablespace id and the tablespace link by name for generic model
 * access.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseRegularTable;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseLocalTable extends PgGPlumBaseTable, PgBaseRegularTable {
  /**
   * Delegates to the parent, so the schema and the parent never differ.
   */
  @Override
  default @Nullable PgGPlumBaseSchema getSchema() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseSchema getParent();

  /**
   * The default reports no parent family, so callers must handle null.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseLocalTable> getParentFamily() {
    return null;
  }

  /**
   * Columns are held in a positioning family typed to this dialect's local table column.
   */
  @Override
  @NotNull ModPositioningNamingFamily<@NotNull ? extends PgGPlumBaseLocalTableColumn> getColumns();

  /**
   * Indices, keys and foreign keys are named families typed to this dialect's index, key and
   * foreign-key interfaces.
   */
  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseIndex> getIndices();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseKey> getKeys();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseForeignKey> getForeignKeys();

  /**
   * Stored as a primitive boolean under WITH_OIDS with the boolean converter.
   */
  boolean isWithOids();

  long getTablespaceId();

  /**
   * Holds the resolved form of getTablespaceId and may be null.
   */
  @Nullable PgGPlumBaseTablespace getTablespace();

  void setWithOids(boolean withOids);

  void setTablespaceId(long tablespaceId);

  BasicMetaPropertyId<Boolean> WITH_OIDS = BasicMetaPropertyId.create("WithOids", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Long> TABLESPACE_ID = BasicMetaPropertyId.create("TablespaceId", PropertyConverter.T_LONG);
  /**
   * Names the tablespace link "Tablespace", the same name used in the database and index
   * interfaces.
   */
  BasicMetaReferenceId<PgGPlumBaseTablespace> TABLESPACE_REF = BasicMetaReferenceId.create("Tablespace", PgGPlumBaseTablespace.class);
}
