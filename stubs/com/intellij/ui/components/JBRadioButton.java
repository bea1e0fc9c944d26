// Stand-in for the IDE platform's JBRadioButton: only what this project calls.
package com.intellij.ui.components;

import javax.swing.JRadioButton;

public class JBRadioButton extends JRadioButton {
  public JBRadioButton() {
  }

  public JBRadioButton(String text) {
    super(text);
  }
}
