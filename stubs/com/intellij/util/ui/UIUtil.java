// Stand-in for the IDE platform's UIUtil: only what this project calls.
package com.intellij.util.ui;

import java.awt.Color;
import javax.swing.UIManager;

public final class UIUtil {
  private UIUtil() {
  }

  public static Color getListForeground(boolean selected, boolean focused) {
    Color color = UIManager.getColor(selected ? "List.selectionForeground" : "List.foreground");
    return color != null ? color : Color.BLACK;
  }
}
