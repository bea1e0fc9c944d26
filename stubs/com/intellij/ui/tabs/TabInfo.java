// Stand-in for the IDE platform's TabInfo: only what this project calls.
package com.intellij.ui.tabs;

import javax.swing.JComponent;

public final class TabInfo {
  private final JComponent myComponent;
  private String myText = "";

  public TabInfo(JComponent component) {
    myComponent = component;
  }

  public JComponent getComponent() {
    return myComponent;
  }

  public TabInfo setText(String text) {
    myText = text;
    return this;
  }

  public String getText() {
    return myText;
  }
}
