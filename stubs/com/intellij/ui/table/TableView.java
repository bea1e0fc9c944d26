// Stand-in for the IDE platform's TableView: only what this project calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A JBTable over a ListTableModel; the selected item, renderer and editor come from the model row,
 * after converting view indices to model indices.
 */
public class TableView<Item> extends JBTable {
  public TableView(ListTableModel<Item> model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  public ListTableModel<Item> getListTableModel() {
    return (ListTableModel<Item>)getModel();
  }

  public java.util.List<Item> getItems() {
    return getListTableModel().getItems();
  }

  /** The item of the selected row, or null. */
  public Item getSelectedObject() {
    int row = getSelectedRow();
    return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
  }

  /** Column widths are not measured here. */
  public void setMaxItemsForSizeCalculation(int count) {
  }

  @Override
  @SuppressWarnings("unchecked")
  public TableCellRenderer getCellRenderer(int row, int column) {
    ColumnInfo<Item, ?> info = (ColumnInfo<Item, ?>)getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
    TableCellRenderer renderer = info.getRenderer(getListTableModel().getItem(convertRowIndexToModel(row)));
    return renderer != null ? renderer : super.getCellRenderer(row, column);
  }

  @Override
  @SuppressWarnings("unchecked")
  public TableCellEditor getCellEditor(int row, int column) {
    ColumnInfo<Item, ?> info = (ColumnInfo<Item, ?>)getListTableModel().getColumnInfos()[convertColumnIndexToModel(column)];
    TableCellEditor editor = info.getEditor(getListTableModel().getItem(convertRowIndexToModel(row)));
    return editor != null ? editor : super.getCellEditor(row, column);
  }
}
