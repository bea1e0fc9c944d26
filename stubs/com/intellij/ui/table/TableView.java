// Stand-in for the IDE platform's TableView: only what this project calls.
package com.intellij.ui.table;

import com.intellij.util.ui.ListTableModel;

public class TableView<Item> extends JBTable {
  public TableView(ListTableModel<Item> model) {
    super(model);
  }

  @SuppressWarnings("unchecked")
  public ListTableModel<Item> getListTableModel() {
    return (ListTableModel<Item>)getModel();
  }

  /** The item of the selected row, or null. */
  public Item getSelectedObject() {
    int row = getSelectedRow();
    return row < 0 ? null : getListTableModel().getItem(convertRowIndexToModel(row));
  }

  /** Column widths are not measured here. */
  public void setMaxItemsForSizeCalculation(int count) {
  }
}
