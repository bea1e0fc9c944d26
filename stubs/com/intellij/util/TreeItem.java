// Stand-in for the IDE platform's TreeItem: only what this project calls.
package com.intellij.util;

import java.util.ArrayList;
import java.util.List;

public class TreeItem<Data> {
  private final Data myData;
  private TreeItem<Data> myParent;
  private final List<TreeItem<Data>> myChildren = new ArrayList<>();

  public TreeItem(Data data) {
    myData = data;
  }

  public Data getData() {
    return myData;
  }

  public TreeItem<Data> getParent() {
    return myParent;
  }

  public List<TreeItem<Data>> getChildren() {
    return myChildren;
  }

  public void addChild(TreeItem<Data> child) {
    child.myParent = this;
    myChildren.add(child);
  }
}
