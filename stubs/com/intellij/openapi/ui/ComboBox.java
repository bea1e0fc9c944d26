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

  /** A width of 0 lets the box shrink with its layout; -1 gives back the width its items want. */
  public void setMinimumAndPreferredWidth(int width) {
    java.awt.Dimension size = width < 0 ? null : new java.awt.Dimension(width, super.getPreferredSize().height);
    setMinimumSize(size);
    setPreferredSize(size);
  }
}
