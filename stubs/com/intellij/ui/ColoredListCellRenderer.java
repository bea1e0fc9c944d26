// Stand-in for the IDE platform's ColoredListCellRenderer: only what this project calls (the fragments joined as the label text).
package com.intellij.ui;

import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Fragment attributes and setIpad have no effect here; the platform's renderer styles each
 * fragment and pads by the insets.
 */
public abstract class ColoredListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  private final StringBuilder myText = new StringBuilder();

  protected abstract void customizeCellRenderer(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public void setIpad(java.awt.Insets ipad) {
  }

  public void append(String fragment) {
    append(fragment, SimpleTextAttributes.REGULAR_ATTRIBUTES);
  }

  public void append(String fragment, SimpleTextAttributes attributes) {
    myText.append(fragment);
  }

  protected void doPaint(java.awt.Graphics2D g) {
    super.paintComponent(g);
  }

  @Override
  protected void paintComponent(java.awt.Graphics g) {
    doPaint((java.awt.Graphics2D)g);
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    myText.setLength(0);
    customizeCellRenderer(list, value, index, selected, hasFocus);
    setText(myText.toString());
    return this;
  }
}
