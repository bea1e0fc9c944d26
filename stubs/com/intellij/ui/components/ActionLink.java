// Stand-in for the IDE platform's ActionLink: only what this project calls.
package com.intellij.ui.components;

import javax.swing.Action;
import javax.swing.JButton;

public class ActionLink extends JButton {
  public ActionLink(Action action) {
    super(action);
    setBorderPainted(false);
    setContentAreaFilled(false);
  }
}
