/*
 * Writes the relationship settings chosen from database metadata into the orm.xml elements of one
 * relationship attribute, the target held by the base class. Each setter gets a makeInverse flag.
 * Join tables and join columns are written only when it is false, while mapped-by is written only
 * when it is true. Both join setters pass their column maps to addJoinColumns. They also pass a
 * supplier that makes a fresh join-column element per entry, and the name of the table that hosts
 * the columns, which decides whether a table attribute is needed.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.util.DasUtil;
import com.intellij.javaee.model.xml.persistence.mapping.Entity;
import com.intellij.javaee.model.xml.persistence.mapping.JoinColumn;
import com.intellij.javaee.model.xml.persistence.mapping.JoinTable;
import com.intellij.javaee.model.xml.persistence.mapping.MapKey;
import com.intellij.javaee.model.xml.persistence.mapping.RelationAttributeBase;
import com.intellij.javaee.model.xml.persistence.mapping.Table;
import com.intellij.persistence.model.manipulators.PersistentRelationshipAttributeManipulator;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;
import java.util.function.Supplier;

/**
 * Edits a relationship tag of orm.xml mappings: mapped-by, map-key, join-table and join-column tags. As with the
 * annotations, only the owning side gets join tables and join columns.
 */
public class JpaDomRelationshipAttributeManipulator extends JpaAttributeManipulatorBase<RelationAttributeBase>
  implements PersistentRelationshipAttributeManipulator<RelationAttributeBase> {

  public JpaDomRelationshipAttributeManipulator(final RelationAttributeBase target) {
    super(target);
  }

  @Override
  public void setMappedByAndInverse(final String name, final boolean makeInverse) throws IncorrectOperationException {
    // On the owning side the name is ignored; on the inverse side it is written only when the
    // mapped-by element already exists.
    if (makeInverse && getManipulatorTarget().getMappedBy() != null) {
      getManipulatorTarget().getMappedBy().setStringValue(name);
    }
  }

  @Override
  public void setMapKeyColumn(final String attributeName, final DasColumn columnInfo, final boolean makeInverse)
    throws IncorrectOperationException {
    final MapKey mapKey = getManipulatorTarget().getMapKey();
    // The attribute must already have a map-key element; only the attribute name is written into
    // it.
    assert mapKey != null : getManipulatorTarget();
    mapKey.getName().setStringValue(attributeName);
  }

  @Override
  public void setJoinTable(final boolean makeInverse, final DasTable joinTableInfo, final Map<DasColumn, DasColumn> mappedColumns,
                           final Map<DasColumn, DasColumn> inverseColumns) throws IncorrectOperationException {
    if (makeInverse) return;
    final JoinTable joinTable = getManipulatorTarget().getJoinTable();
    joinTable.getName().setStringValue(joinTableInfo.getName());
    // An empty catalog or schema (the table's own) gets no attribute.
    final String catalog = DasUtil.getCatalog(joinTableInfo);
    final String schema = DasUtil.getSchema(joinTableInfo);
    if (!catalog.isEmpty()) joinTable.getCatalog().setStringValue(catalog);
    if (!schema.isEmpty()) joinTable.getSchema().setStringValue(schema);
    // The join table itself is the host here, so a key column whose table is named like the join
    // table gets no table attribute.
    addJoinColumns(mappedColumns, joinTable::addJoinColumn, joinTableInfo.getName());
    addJoinColumns(inverseColumns, joinTable::addInverseJoinColumn, joinTableInfo.getName());
  }

  @Override
  public void setJoinColumns(final boolean makeInverse, final Map<DasColumn, DasColumn> columnsMap) throws IncorrectOperationException {
    if (makeInverse) return;
    // Strict lookup of the enclosing entity; when there is none, or it has no table tag, the host
    // name is null and every key column that has a table gets a table attribute.
    final Entity entity = getManipulatorTarget().getParentOfType(Entity.class, true);
    final Table table = entity == null ? null : entity.getTable();
    addJoinColumns(columnsMap, getManipulatorTarget()::addJoinColumn, table == null ? null : table.getTableName().getStringValue());
  }

  /** One join-column per key: the key is the column, its value the referenced column; the table only when not the host's. */
  private static void addJoinColumns(final Map<DasColumn, DasColumn> columnsMap, final Supplier<JoinColumn> factory,
                                     final String hostTableName) {
    for (Map.Entry<DasColumn, DasColumn> entry : columnsMap.entrySet()) {
      final JoinColumn joinColumn = factory.get();
      joinColumn.getName().setStringValue(entry.getKey().getName());
      joinColumn.getReferencedColumnName().setStringValue(entry.getValue().getName());
      final DasTable table = entry.getKey().getTable();
      // Compared ignoring case: a key column in ORDERS with host orders writes no table attribute,
      // while with host null it writes ORDERS.
      if (table != null && !table.getName().equalsIgnoreCase(hostTableName)) {
        joinColumn.getTable().setStringValue(table.getName());
      }
      // Only NOT NULL columns write nullable=false; other columns leave the attribute unset rather
      // than writing true.
      if (entry.getKey().isNotNull()) {
        joinColumn.getNullable().setValue(Boolean.FALSE);
      }
    }
  }
}
