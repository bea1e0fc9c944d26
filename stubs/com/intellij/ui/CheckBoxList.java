// Stand-in for the IDE platform's CheckBoxList: only what this project calls; the model holds one check box a row.
package com.intellij.ui;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;

public class CheckBoxList<T> extends JList {
  private final Map<JCheckBox, T> myItems = new IdentityHashMap<>();

  /**
   * The listener is ignored here; the platform's list calls it when a box is toggled.
   */
  public CheckBoxList(ListModel dataModel, CheckBoxListListener listener) {
    super(dataModel);
  }

  public void addItem(T item, String text, boolean selected) {
    JCheckBox checkBox = new JCheckBox(text, selected);
    myItems.put(checkBox, item);
    ((DefaultListModel)getModel()).addElement(checkBox);
  }

  public T getItemAt(int index) {
    if (index < 0 || index >= getModel().getSize()) return null;
    Object element = getModel().getElementAt(index);
    return element instanceof JCheckBox ? myItems.get(element) : null;
  }

  public void clear() {
    ((DefaultListModel)getModel()).clear();
    myItems.clear();
  }

  public boolean isEmpty() {
    return getModel().getSize() == 0;
  }
}
