// Stand-in for the IDE platform's TwoSideComponent: a panel with a left and a right part.
package com.intellij.ui.components;

public class TwoSideComponent extends javax.swing.JPanel {
  public TwoSideComponent(javax.swing.JComponent left, javax.swing.JComponent right) {
    super(new java.awt.BorderLayout());
    add(left, java.awt.BorderLayout.WEST);
    add(right, java.awt.BorderLayout.EAST);
  }
}
