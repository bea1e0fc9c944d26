// Stand-in for the IDE platform's PopupHandler: only what this project calls.
package com.intellij.ui;

import javax.swing.JComponent;

public abstract class PopupHandler {
  /**
   * Does nothing here; the platform installs the group's menu.
   */
  public static void installPopupMenu(JComponent component, String groupId, String place) {
  }
}
