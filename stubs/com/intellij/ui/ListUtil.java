// Stand-in for the IDE platform's ListUtil: only what this project calls.
package com.intellij.ui;

import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JList;

public final class ListUtil {
  public static <T> List<T> removeSelectedItems(JList<T> list) {
    List<T> removed = new ArrayList<>();
    int[] indices = list.getSelectedIndices();
    DefaultListModel<T> model = (DefaultListModel<T>)list.getModel();
    for (int i = indices.length - 1; i >= 0; i--) {
      removed.add(0, model.remove(indices[i]));
    }
    return removed;
  }
}
