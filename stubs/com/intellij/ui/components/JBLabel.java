// Stand-in for the IDE platform's JBLabel: only what this project calls.
package com.intellij.ui.components;

import javax.swing.JLabel;

public class JBLabel extends JLabel {
  public JBLabel() {
  }
}
