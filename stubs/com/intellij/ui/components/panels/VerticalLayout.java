// Stand-in for the IDE platform's VerticalLayout: only what this project calls; the components one under another.
package com.intellij.ui.components.panels;

import java.awt.GridLayout;

public class VerticalLayout extends GridLayout {
  public VerticalLayout(int gap) {
    // Rows all get one height here, unlike the platform.
    super(0, 1, 0, gap);
  }
}
