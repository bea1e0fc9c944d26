package com.intellij.database.dataSource.url.ui;

import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.ui.EditorSettingsProvider;

/**
 * Gives an editor field the look of the plain text fields around it; the stand-in editor has no look to set.
 */
public class UniformLookSettingsProvider implements EditorSettingsProvider {
  /**
   * Changes nothing, so the editor keeps its own settings.
   */
  @Override
  public void customizeSettings(EditorEx editor) {
  }
}
