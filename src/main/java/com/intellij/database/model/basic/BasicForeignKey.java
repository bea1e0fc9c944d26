/*
 * Describes a foreign key by stored names: its own columns, the referenced schema, table, key and
 * columns, and the delete and update cascade rules. None of these names are resolved when stored.
 * getRefTable looks the table up in the model on each call. getColumnsRef and getRefColumns turn
 * each column name list into a reference resolved among the columns of the own or referenced
 * table.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.MultiRef;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DasUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import java.util.List;

public interface BasicForeignKey extends BasicConstraint, BasicColumniation, DasForeignKey {
  CascadeRule getOnDelete();
  CascadeRule getOnUpdate();
  List<String> getRefColNames();
  String getRefKeyName();
  String getRefSchemaName();
  String getRefTableName();

  /**
   * Delegates to the constraint's version, which gives the parent only when it is a table or view,
   * and null otherwise.
   */
  @Override
  default @Nullable BasicTableOrView getTable() { return BasicConstraint.super.getTable(); }

  @Override
  default @Nullable BasicElement getDasParent() { return getParent(); }

  /** The table named by the key: in its schema of the key's database (its own schema without a schema name). */
  @Override
  default @Nullable DasTable getRefTable() {
    BasicSchema own = getSchema();
    String schemaName = getRefSchemaName();
    // The key's own schema is used when there is no schema name, no own schema, or nothing above
    // the schema. Otherwise it is the sibling schema whose name equals the stored one exactly, and
    // null when none does.
    DasObject schema = schemaName == null || own == null || own.getParent() == null ? own
      : own.getParent().getDasChildren(ObjectKind.SCHEMA).find(s -> schemaName.equals(s.getName()));
    String name = getRefTableName();
    // Without a schema the result is null. A null table name equals no table's name, so it also
    // gives null.
    return schema == null ? null : schema.getDasChildren(null).filter(DasTable.class).find(t -> t.getName().equals(name));
  }

  @Override
  default @NotNull MultiRef<? extends DasTypedObject> getColumnsRef() { return columnsOf(getTable(), getColNames()); }

  @Override
  default @NotNull MultiRef<? extends DasTypedObject> getRefColumns() { return columnsOf(getRefTable(), getRefColNames()); }

  /**
   * A null name list gives an empty reference. Each name resolves to the first column of the table
   * whose name equals it exactly.
   */
  private static @NotNull MultiRef<? extends DasTypedObject> columnsOf(@Nullable DasTable table, @Nullable List<String> names) {
    return DasUtil.asRef(names == null ? List.of() : names, name -> name,
                         name -> DasUtil.getColumns(table).filter(c -> name.equals(c.getName())).first());
  }

  BasicMetaPropertyId<CascadeRule> ON_DELETE = BasicMetaPropertyId.create("OnDelete", PropertyConverter.T_CASCADE_RULE);
  BasicMetaPropertyId<CascadeRule> ON_UPDATE = BasicMetaPropertyId.create("OnUpdate", PropertyConverter.T_CASCADE_RULE);
  BasicMetaPropertyId<List<String>> REF_COL_NAMES = BasicMetaPropertyId.create("RefColNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<String> REF_KEY_NAME = BasicMetaPropertyId.create("RefKeyName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> REF_SCHEMA_NAME = BasicMetaPropertyId.create("RefSchemaName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> REF_TABLE_NAME = BasicMetaPropertyId.create("RefTableName", PropertyConverter.T_STRING);
}
