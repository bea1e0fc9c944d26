// Stand-in for the IDE platform's ListTableModel: only what this project calls.
package com.intellij.util.ui;

import javax.swing.SortOrder;
import javax.swing.table.AbstractTableModel;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Rows of items, one column per ColumnInfo; given a sort column, the items start sorted by it. */
public class ListTableModel<Item> extends AbstractTableModel {
  private final ColumnInfo[] myColumns;
  private List<Item> myItems;

  public ListTableModel(ColumnInfo... columns) {
    myColumns = columns;
    myItems = new ArrayList<>();
  }

  @SuppressWarnings("unchecked")
  public ListTableModel(ColumnInfo<Item, ?>[] columns, List<Item> items, int selectedColumn, SortOrder order) {
    myColumns = columns;
    myItems = new ArrayList<>(items);
    Comparator<Item> comparator = selectedColumn >= 0 ? columns[selectedColumn].getComparator() : null;
    if (comparator != null && order != SortOrder.UNSORTED) {
      myItems.sort(order == SortOrder.DESCENDING ? comparator.reversed() : comparator);
    }
  }

  public ColumnInfo[] getColumnInfos() {
    return myColumns;
  }

  public List<Item> getItems() {
    return myItems;
  }

  public void setItems(List<Item> items) {
    myItems = items;
    fireTableDataChanged();
  }

  public Item getItem(int row) {
    return myItems.get(row);
  }

  public void addRow() {
  }

  public void addRow(Item item) {
    myItems.add(item);
    fireTableRowsInserted(myItems.size() - 1, myItems.size() - 1);
  }

  @Override
  public int getRowCount() {
    return myItems.size();
  }

  @Override
  public int getColumnCount() {
    return myColumns.length;
  }

  @Override
  public String getColumnName(int column) {
    return myColumns[column].getName();
  }

  @Override
  public Class<?> getColumnClass(int column) {
    return myColumns[column].getColumnClass();
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object getValueAt(int row, int column) {
    return myColumns[column].valueOf(myItems.get(row));
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setValueAt(Object value, int row, int column) {
    ((ColumnInfo<Item, Object>)myColumns[column]).setValue(myItems.get(row), value);
    fireTableCellUpdated(row, column);
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean isCellEditable(int row, int column) {
    return myColumns[column].isCellEditable(myItems.get(row));
  }
}
