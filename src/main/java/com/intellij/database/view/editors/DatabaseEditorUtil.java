package com.intellij.database.view.editors;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.ui.AnActionButtonUpdater;

/**
 * Helpers of the object editors.
 */
public final class DatabaseEditorUtil {
  private DatabaseEditorUtil() {
  }

  /** Enables a toolbar action or not, once and for all. */
  public static final class FlagUpdater implements AnActionButtonUpdater {
    private final boolean myFlag;

    public FlagUpdater(boolean flag) {
      myFlag = flag;
    }

    @Override
    public boolean isEnabled(AnActionEvent e) {
      return myFlag;
    }
  }
}
