/*
 * Models an index whose parent is a table-like stored object. That parent also serves as its table
 * and its major object. The interface combines the index, schema-object and columniation
 * contracts. It adds a list of included columns, a primary flag, and the access method and
 * tablespace, each as an id and as a resolved object. Collations and operator classes are each
 * kept as two separate lists, one of ids and one of names. The constants at the end register most
 * of these values and the tablespace link for generic model access.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModColumniation;

import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModSchemaObject;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.meta.BasicMetaReferenceId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PgGPlumBaseIndex extends PgGPlumBaseCatalogObject, BasicModIndex, BasicModSchemaObject, BasicModColumniation {
  /**
   * Delegates to the parent, typed as PgGPlumBaseLikeStoredTable instead of a plain table.
   */
  @Override
  default @Nullable PgGPlumBaseLikeStoredTable getTable() {
    return getParent();
  }

  @Override
  @Nullable PgGPlumBaseLikeStoredTable getParent();

  /**
   * Delegates to getTable and so to getParent, so all three accessors agree.
   */
  @Override
  default @Nullable PgGPlumBaseLikeStoredTable getMajorObject() {
    return getTable();
  }

  @Override
  default @Nullable NamingIdentifyingFamily<@NotNull ? extends PgGPlumBaseIndex> getParentFamily() {
    return null;
  }

  /**
   * The schema has no default here, unlike the table, so each implementation supplies it.
   */
  @Override
  @Nullable PgGPlumBaseSchema getSchema();

  /**
   * Included columns are names in a non-null list, stored under INCLUDED_COL_NAMES.
   */
  @NotNull
  List<String> getIncludedColNames();

  boolean isPrimary();

  /**
   * Is paired with the resolved getAccessMethod, which can be null.
   */
  long getAccessMethodId();

  long getTablespaceId();

  /**
   * Collation ids and names are separate lists with separate property ids, and the same holds for
   * class ids and names. Nothing here ties one list to the other.
   */
  @NotNull
  List<Long> getCollationIds();

  @NotNull
  List<String> getCollationNames();

  @NotNull
  List<Long> getClassIds();

  @NotNull
  List<String> getClassNames();

  @Nullable PgGPlumBaseAccessMethod getAccessMethod();

  /**
   * Holds the resolved form of getTablespaceId, linked through TABLESPACE_REF.
   */
  @Nullable PgGPlumBaseTablespace getTablespace();

  /**
   * Each list setter has a varargs overload, and every list getter is non-null.
   */
  void setIncludedColNames(@NotNull List<String> includedColNames);

  void setIncludedColNames(String... includedColNames);

  void setPrimary(boolean primary);

  void setAccessMethodId(long accessMethodId);

  void setTablespaceId(long tablespaceId);

  /**
   * The boxed Long varargs overload matches the List<Long> form used by COLLATION_IDS.
   */
  void setCollationIds(@NotNull List<Long> collationIds);

  void setCollationIds(Long... collationIds);

  void setCollationNames(@NotNull List<String> collationNames);

  void setCollationNames(String... collationNames);

  void setClassIds(@NotNull List<Long> classIds);

  void setClassIds(Long... classIds);

  void setClassNames(@NotNull List<String> classNames);

  void setClassNames(String... classNames);

  /**
   * The list ids use the list-of-string or list-of-long converters, matching the element type of
   * each getter.
   */
  BasicMetaPropertyId<List<String>> INCLUDED_COL_NAMES =
    BasicMetaPropertyId.create("IncludedColNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<Long> TABLESPACE_ID = BasicMetaPropertyId.create("TablespaceId", PropertyConverter.T_LONG);
  BasicMetaPropertyId<List<Long>> COLLATION_IDS = BasicMetaPropertyId.create("CollationIds", PropertyConverter.T_LIST_OF_LONG);
  BasicMetaPropertyId<List<String>> COLLATION_NAMES = BasicMetaPropertyId.create("CollationNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<List<Long>> CLASS_IDS = BasicMetaPropertyId.create("ClassIds", PropertyConverter.T_LIST_OF_LONG);
  BasicMetaPropertyId<List<String>> CLASS_NAMES = BasicMetaPropertyId.create("ClassNames", PropertyConverter.T_LIST_OF_STRING);
  /**
   * Names the tablespace link "Tablespace", the same name the database and local-table interfaces
   * use.
   */
  BasicMetaReferenceId<PgGPlumBaseTablespace> TABLESPACE_REF = BasicMetaReferenceId.create("Tablespace", PgGPlumBaseTablespace.class);
}
