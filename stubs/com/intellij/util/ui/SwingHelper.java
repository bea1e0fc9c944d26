// Stand-in for the IDE platform's SwingHelper: only what this project calls.
package com.intellij.util.ui;

import java.util.List;
import javax.swing.JComboBox;

public final class SwingHelper {
  private SwingHelper() {
  }

  /** Puts the items into the combo box; the selection stays if its item is still there, else the given one is selected. */
  public static <T> void updateItems(JComboBox<T> comboBox, List<T> items, T newSelectedItemIfSelectionCannotBePreserved) {
    Object selected = comboBox.getSelectedItem();
    comboBox.removeAllItems();
    for (T item : items) comboBox.addItem(item);
    comboBox.setSelectedItem(items.contains(selected) ? selected : newSelectedItemIfSelectionCannotBePreserved);
  }
}
