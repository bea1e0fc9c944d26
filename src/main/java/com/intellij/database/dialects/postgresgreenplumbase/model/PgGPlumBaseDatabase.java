/*
 * Models a database that sits under a root, which is reached through the parent link. It exposes
 * child families for schemas, access methods, foreign data wrappers, extensions and languages,
 * each narrowed to this dialect's types. Its scalar state is a set of relations, a tablespace id,
 * a template flag and an allow-connections flag. The tablespace is also available as a resolved
 * object. The closing constants register these values and the tablespace link by name, so generic
 * model code can reach them without the typed accessors.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.dialects.postgresbase.model.PgBaseDatabase;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgGPlumBasePropertyConverter;
import com.intellij.database.dialects.postgresgreenplumbase.model.properties.PgRelation;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseDatabase extends PgBaseDatabase {
  /**
   * Delegates to the parent, so the root and the parent never differ.
   */
  @Override
  default @Nullable PgGPlumBaseRoot getRoot() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseRoot getParent();

  /**
   * The default reports no parent family, so callers must handle null.
   */
  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseDatabase> getParentFamily() {
    return null;
  }

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseSchema> getSchemas();

  /**
   * Access methods, foreign data wrappers and extensions are child families added at this level.
   * Schemas and languages override inherited families.
   */
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseAccessMethod> getAccessMethods();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseForeignDataWrapper> getForeignDataWrappers();

  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseExtension> getExtensions();

  @Override
  @NotNull ModNamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseLanguage> getLanguages();

  /**
   * Returns a non-null set, stored through the dialect's dedicated T_SET_OF_PG_RELATION converter.
   */
  @NotNull Set<PgRelation> getRelations();

  /**
   * The tablespace is held both as this id and as the resolved getTablespace, which can be null.
   */
  long getTablespaceId();

  boolean isTemplate();

  boolean isAllowConnections();

  @Nullable PgGPlumBaseTablespace getTablespace();

  /**
   * Requires a non-null set, matching the non-null getter.
   */
  void setRelations(@NotNull Set<PgRelation> relations);

  void setTablespaceId(long tablespaceId);

  void setTemplate(boolean template);

  void setAllowConnections(boolean allowConnections);

  /**
   * Relations use a dialect converter. The other three values use the standard long and boolean
   * converters.
   */
  BasicMetaPropertyId<Set<PgRelation>> RELATIONS =
    BasicMetaPropertyId.create("Relations", PgGPlumBasePropertyConverter.T_SET_OF_PG_RELATION);
  BasicMetaPropertyId<Long> TABLESPACE_ID = BasicMetaPropertyId.create("TablespaceId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<Boolean> TEMPLATE = BasicMetaPropertyId.create("Template", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> ALLOW_CONNECTIONS = BasicMetaPropertyId.create("AllowConnections", PropertyConverter.T_BOOLEAN);
  /**
   * Names the tablespace link "Tablespace", the same name used by the index and local-table
   * interfaces.
   */
  BasicMetaReferenceId<PgGPlumBaseTablespace> TABLESPACE_REF = BasicMetaReferenceId.create("Tablespace", PgGPlumBaseTablespace.class);
}
