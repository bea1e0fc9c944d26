// Stand-in for the IDE platform's ListPopup: only what this project calls.
package com.intellij.openapi.ui.popup;

public interface ListPopup extends JBPopup {
  default ListPopupStep<?> getListStep() {
    return null;
  }

  default void setHandleAutoSelectionBeforeShow(boolean autoHandle) {
  }

  default void show(com.intellij.ui.awt.RelativePoint point) {
  }

  default void showInBestPositionFor(com.intellij.openapi.actionSystem.DataContext dataContext) {
  }
}
