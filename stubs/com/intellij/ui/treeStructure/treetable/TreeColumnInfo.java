// Stand-in for the IDE platform's TreeColumnInfo: only what this project calls.
package com.intellij.ui.treeStructure.treetable;

public class TreeColumnInfo extends com.intellij.util.ui.ColumnInfo<Object, Object> {
  public TreeColumnInfo(String name) {
    super(name);
  }

  @Override
  public Object valueOf(Object node) {
    return node;
  }
}
