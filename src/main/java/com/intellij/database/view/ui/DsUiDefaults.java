package com.intellij.database.view.ui;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Looks shared by the database tools' forms. */
public final class DsUiDefaults {
  /** The border of a form's panel inside a scroll pane. */
  public static final Border DEFAULT_PANEL_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

  /**
   * Holds constants only, so no instance is ever made.
   */
  private DsUiDefaults() {
  }
}
