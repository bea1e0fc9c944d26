// Stand-in for the IDE platform's ListTreeTableModelOnColumns: only what this project calls.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

public class ListTreeTableModelOnColumns extends javax.swing.tree.DefaultTreeModel {
  private final ColumnInfo<?, ?>[] myColumns;

  public ListTreeTableModelOnColumns(javax.swing.tree.TreeNode root, ColumnInfo<?, ?>[] columns) {
    super(root);
    myColumns = columns;
  }

  public ColumnInfo<?, ?>[] getColumns() {
    return myColumns;
  }
}
