// Stand-in for the IDE platform's LogConfigurationPanel (the log files tab of a run configuration): an empty tab.
package com.intellij.diagnostic.logging;

import com.intellij.openapi.options.SettingsEditor;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class LogConfigurationPanel<T> extends SettingsEditor<T> {
  @Override
  protected void resetEditorFrom(T settings) {
  }

  @Override
  protected void applyEditorTo(T settings) {
  }

  @Override
  protected JComponent createEditor() {
    return new JPanel();
  }
}
