// Stand-in for the IDE platform's JBTable: a JTable with an empty-table text.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
  public JBTable() {
  }

  public JBTable(TableModel model) {
    super(model);
  }

  public boolean isEmpty() {
    return getRowCount() == 0;
  }

  public StatusText getEmptyText() {
    // A fresh instance on each call, unlike the platform.
    return new StatusText() {
      @Override
      protected boolean isStatusVisible() {
        return isEmpty();
      }
    };
  }
}
