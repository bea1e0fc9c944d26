// Stand-in for the IDE platform's BorderLayoutPanel: only what this project calls.
package com.intellij.util.ui.components;

import javax.swing.JPanel;
import java.awt.BorderLayout;

public class BorderLayoutPanel extends JPanel {
  public BorderLayoutPanel() {
    super(new BorderLayout());
  }
}
