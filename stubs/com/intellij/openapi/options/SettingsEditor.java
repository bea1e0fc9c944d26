// Stand-in for the IDE platform's SettingsEditor: only what this project calls.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

  protected abstract JComponent createEditor();

  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public final void resetFrom(Settings s) {
    resetEditorFrom(s);
  }

  public final void applyTo(Settings s) throws ConfigurationException {
    applyEditorTo(s);
  }
}
