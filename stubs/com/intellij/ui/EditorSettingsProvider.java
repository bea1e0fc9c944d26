// Stand-in for the IDE platform's EditorSettingsProvider: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.editor.ex.EditorEx;

@FunctionalInterface
public interface EditorSettingsProvider {
  void customizeSettings(EditorEx editor);
}
