// Stand-in for the IDE platform's SettingsEditorGroup: only what this project calls; its editors as the tabs of a pane.
package com.intellij.openapi.options;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SettingsEditorGroup<T> extends SettingsEditor<T> {
  private final List<String> myNames = new ArrayList<>();
  private final List<SettingsEditor<T>> myEditors = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public void addEditor(String name, SettingsEditor<? extends T> editor) {
    myNames.add(name);
    myEditors.add((SettingsEditor<T>)editor);
  }

  public List<String> getNames() {
    return myNames;
  }

  @Override
  protected void resetEditorFrom(T settings) {
    for (SettingsEditor<T> editor : myEditors) editor.resetFrom(settings);
  }

  @Override
  protected void applyEditorTo(T settings) throws ConfigurationException {
    for (SettingsEditor<T> editor : myEditors) editor.applyTo(settings);
  }

  @Override
  protected JComponent createEditor() {
    JTabbedPane tabs = new JTabbedPane();
    for (int i = 0; i < myEditors.size(); i++) tabs.addTab(myNames.get(i), myEditors.get(i).getComponent());
    return tabs;
  }
}
