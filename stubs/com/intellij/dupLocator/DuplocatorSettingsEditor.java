// Stand-in for the IDE platform's DuplocatorSettingsEditor: only what this project calls.
package com.intellij.dupLocator;

import javax.swing.JComponent;

public interface DuplocatorSettingsEditor {
  JComponent getComponent();

  void apply();

  void validateComponent();
}
