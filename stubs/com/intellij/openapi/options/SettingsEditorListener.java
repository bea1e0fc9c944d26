// Stand-in for the IDE platform's SettingsEditorListener: only what this project calls.
package com.intellij.openapi.options;

public interface SettingsEditorListener<Settings> {
  void stateChanged(SettingsEditor<Settings> editor);
}
