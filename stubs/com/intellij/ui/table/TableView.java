// Stand-in for the IDE platform's TableView: only what this project calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class TableView<Item> extends javax.swing.JTable {
  public TableView(ListTableModel<Item> model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  private ListTableModel<Item> listModel() {
    return (ListTableModel<Item>)getModel();
  }

  @Override
  public TableCellRenderer getCellRenderer(int row, int column) {
    ColumnInfo<Item, ?> info = (ColumnInfo<Item, ?>)listModel().getColumnInfos()[convertColumnIndexToModel(column)];
    TableCellRenderer renderer = info.getRenderer(listModel().getItem(convertRowIndexToModel(row)));
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column) {
    ColumnInfo<Item, ?> info = (ColumnInfo<Item, ?>)listModel().getColumnInfos()[convertColumnIndexToModel(column)];
    TableCellEditor editor = info.getEditor(listModel().getItem(convertRowIndexToModel(row)));
    return editor != null ? editor : super.getCellEditor(row, column);
  }
}
