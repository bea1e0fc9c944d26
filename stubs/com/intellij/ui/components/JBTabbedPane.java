// Stand-in for the IDE platform's JBTabbedPane: only what this project calls.
package com.intellij.ui.components;

public class JBTabbedPane extends javax.swing.JTabbedPane {
  /**
   * Insets are ignored here.
   */
  public void setTabComponentInsets(java.awt.Insets insets) {
  }
}
