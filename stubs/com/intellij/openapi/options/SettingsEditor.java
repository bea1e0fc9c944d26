// Stand-in for the IDE platform's SettingsEditor: only what this project calls.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> implements Disposable {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings settings);

  protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

  protected abstract JComponent createEditor();

  public final void resetFrom(Settings settings) {
    resetEditorFrom(settings);
  }

  public final void applyTo(Settings settings) throws ConfigurationException {
    applyEditorTo(settings);
  }

  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  @Override
  public void dispose() {
    disposeEditor();
  }

  protected void disposeEditor() {
  }

  private final java.util.List<SettingsEditorListener<Settings>> myListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public final void addSettingsEditorListener(SettingsEditorListener<Settings> listener) {
    myListeners.add(listener);
  }

  /** Tells the listeners that the user changed something in the editor. */
  public final void fireEditorStateChanged() {
    for (SettingsEditorListener<Settings> listener : myListeners) listener.stateChanged(this);
  }
}
