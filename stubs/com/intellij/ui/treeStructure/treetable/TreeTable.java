// Stand-in for the IDE platform's TreeTable: only what this project calls.
package com.intellij.ui.treeStructure.treetable;

public class TreeTable extends javax.swing.JTable {
  /**
   * The model is not installed here.
   */
  public TreeTable(ListTreeTableModelOnColumns model) {
  }

  public void setRootVisible(boolean visible) {
  }

  public void setTreeCellRenderer(javax.swing.tree.TreeCellRenderer renderer) {
  }
}
