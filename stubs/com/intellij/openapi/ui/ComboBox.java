// Stand-in for the IDE platform's ComboBox: only what this project calls.
package com.intellij.openapi.ui;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBox<E> extends JComboBox<E> {
  public ComboBox() {
  }

  public ComboBox(ComboBoxModel<E> model) {
    super(model);
  }

  public ComboBox(E[] items) {
    super(items);
  }

  @SuppressWarnings("unchecked")
  public E getItem() {
    return (E)getSelectedItem();
  }
}
