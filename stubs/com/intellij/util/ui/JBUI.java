// Stand-in for the IDE platform's JBUI: only what this project calls.
package com.intellij.util.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public final class JBUI {
  private JBUI() {
  }

  public static final class Borders {
    private Borders() {
    }

    public static Border empty(int topAndBottom, int leftAndRight) {
      return BorderFactory.createEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    public static Border empty() {
      return BorderFactory.createEmptyBorder();
    }
  }
}
