// Stand-in for the IDE platform's NonOpaquePanel: only what this project calls.
package com.intellij.ui.components.panels;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class NonOpaquePanel extends JPanel {
  public NonOpaquePanel(java.awt.LayoutManager layout) {
    super(layout);
    setOpaque(false);
  }

  public static void setTransparent(JComponent component) {
    component.setOpaque(false);
  }
}
