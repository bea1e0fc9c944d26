// Stand-in for the IDE platform's ArtifactPropertiesEditor: only what this project calls.
package com.intellij.packaging.ui;

import java.util.function.Supplier;

public abstract class ArtifactPropertiesEditor {
  public static final Supplier<String> VALIDATION_TAB_POINTER = () -> "Validation";

  public abstract String getTabName();

  public abstract boolean isModified();

  public abstract void apply();

  public abstract void reset();

  public abstract javax.swing.JComponent createComponent();

  public void disposeUIResources() {
  }
}
