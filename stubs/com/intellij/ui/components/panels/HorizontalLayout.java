// Stand-in for the IDE platform's HorizontalLayout: only what this project calls.
package com.intellij.ui.components.panels;

import java.awt.FlowLayout;

/** Lays components in a row; the LEFT/RIGHT group a component is added to is not kept apart here. */
public class HorizontalLayout extends FlowLayout {
  public static final String LEFT = "LEFT";
  public static final String RIGHT = "RIGHT";

  /**
   * verticalAlignment is ignored here.
   */
  public HorizontalLayout(int gap, int verticalAlignment) {
    super(FlowLayout.LEFT, gap, 0);
  }
}
