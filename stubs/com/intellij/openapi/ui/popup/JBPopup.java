// Stand-in for the IDE platform's JBPopup: only what this project calls.
package com.intellij.openapi.ui.popup;

import java.awt.Component;

public interface JBPopup {
  default void closeOk(java.awt.event.InputEvent e) {
  }

  /**
   * Every show here does nothing, unlike the platform.
   */
  default void showUnderneathOf(Component component) {
  }

  default void showInBestPositionFor(com.intellij.openapi.editor.Editor editor) {
  }

  default void showCenteredInCurrentWindow(com.intellij.openapi.project.Project project) {
  }
}
