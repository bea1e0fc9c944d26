/*
 * Declares how a relationship attribute's join to the other side is edited: its mappedBy name, map
 * key column, join table or join columns, each taking a flag for the inverse side and throwing
 * IncorrectOperationException when the change cannot be made.
 */
package com.intellij.persistence.model.manipulators;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;

/**
 * A manipulator of a relationship attribute: how it is joined to the other side's table.
 */
public interface PersistentRelationshipAttributeManipulator<T> extends PersistentAttributeManipulator<T> {
  void setMappedByAndInverse(String name, boolean makeInverse) throws IncorrectOperationException;

  void setMapKeyColumn(String attributeName, DasColumn columnInfo, boolean makeInverse) throws IncorrectOperationException;

  /**
   * The join table gets two column maps, one for this side's columns and one for the inverse
   * side's.
   */
  void setJoinTable(boolean makeInverse, DasTable joinTableInfo, Map<DasColumn, DasColumn> mappedColumns,
                    Map<DasColumn, DasColumn> inverseColumns) throws IncorrectOperationException;

  void setJoinColumns(boolean makeInverse, Map<DasColumn, DasColumn> columnsMap) throws IncorrectOperationException;
}
