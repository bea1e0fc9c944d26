// Stand-in for the IDE platform's ScrollingUtil: only what this project calls.
package com.intellij.ui;

import javax.swing.JList;

public final class ScrollingUtil {
  public static void selectItem(JList<?> list, int index) {
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }
}
