// Stand-in for the IDE platform's SameHeightPanel: only what this project calls.
package com.intellij.execution.testframework.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SameHeightPanel {
  /**
   * The height of sameHeightAs is not matched here.
   */
  public static JPanel wrap(JComponent component, JComponent sameHeightAs) {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(component, BorderLayout.CENTER);
    return panel;
  }
}
