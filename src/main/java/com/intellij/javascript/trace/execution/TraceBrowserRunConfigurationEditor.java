/*
 * Backs the settings page of a browser trace run configuration. resetEditorFrom copies a settings
 * object into Swing fields. applyEditorTo validates the port and builds a fresh immutable settings
 * object from the fields. createEditor lays the fields out two per row. The trace limits have no
 * field of their own: they are carried from reset to apply in a member, so saving the form keeps
 * them unchanged.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Edits a browser trace configuration: the URL or config file the trace starts from, the proxy port, whether the
 * system proxy is used, the Node.js interpreter of the trace server and the browser to open.
 */
final class TraceBrowserRunConfigurationEditor extends SettingsEditor<TraceBrowserConfiguration> {
  private final NodeJsInterpreterField myInterpreterField;
  private final JTextField myUrlOrConfigField = new JTextField();
  private final JCheckBox myHasConfigBox = new JCheckBox(TraceBundle.message("configuration.editor.hasConfig"));
  private final JTextField myPortField = new JTextField();
  private final JCheckBox mySystemProxyBox = new JCheckBox(TraceBundle.message("configuration.editor.systemProxy"));
  private final JCheckBox myOpenBrowserBox = new JCheckBox(TraceBundle.message("configuration.editor.openBrowser"));
  private final JTextField myBrowserIdField = new JTextField();
  /**
   * Held only to pass through: reset sets it and apply writes it back as is. It is null before the
   * first reset and when the settings carry no limits.
   */
  private TraceLimits myTraceLimits;

  TraceBrowserRunConfigurationEditor(@NotNull Project project) {
    myInterpreterField = new NodeJsInterpreterField(project);
  }

  @Override
  protected void resetEditorFrom(TraceBrowserConfiguration configuration) {
    TraceBrowserRunConfigurationSettings settings = configuration.getTraceSettings();
    // One text field serves both modes, and the has-config flag picks the getter. Both getters
    // return the same stored string, so the field shows it either way.
    myUrlOrConfigField.setText(settings.hasConfig() ? settings.getConfigPath() : settings.getUrl());
    myHasConfigBox.setSelected(settings.hasConfig());
    myPortField.setText(String.valueOf(settings.getProxyPort()));
    mySystemProxyBox.setSelected(settings.isSystemProxyUsed());
    myInterpreterField.setSelectedItem(settings.getNodeInterpreterRef());
    myOpenBrowserBox.setSelected(settings.needToOpenBrowser());
    // notNullize shows an absent browser id as an empty field. Apply nullizes an empty field back
    // to null, so the round trip keeps null.
    myBrowserIdField.setText(StringUtil.notNullize(settings.getBrowserId()));
    myTraceLimits = settings.getTraceLimits();
  }

  @Override
  protected void applyEditorTo(TraceBrowserConfiguration configuration) throws ConfigurationException {
    // An empty or non-numeric text parses to the fallback -1. For example, " 8080 " gives 8080,
    // while "abc", "0" and "-5" all fail the check below and block saving.
    int port = StringUtil.parseInt(myPortField.getText().trim(), -1);
    if (port <= 0) {
      throw new ConfigurationException(TraceBundle.message("configuration.validation.incorrectPort"));
    }
    // The combo box item may not be an interpreter ref, for example when nothing is selected.
    // Anything else falls back to a reference to the project's interpreter.
    Object interpreter = myInterpreterField.getSelectedItem();
    // Arguments follow the settings constructor's order: port, has-config, system proxy, then the
    // shared URL-or-path string, interpreter, open-browser, browser id and limits.
    configuration.setTraceSettings(new TraceBrowserRunConfigurationSettings(
      port, myHasConfigBox.isSelected(), mySystemProxyBox.isSelected(), myUrlOrConfigField.getText().trim(),
      interpreter instanceof NodeJsInterpreterRef ref ? ref : NodeJsInterpreterRef.createProjectRef(),
      myOpenBrowserBox.isSelected(), StringUtil.nullize(myBrowserIdField.getText().trim()), myTraceLimits));
  }

  @Override
  protected @NotNull JComponent createEditor() {
    // GridLayout(0, 2) allows any number of rows with two cells each, so components pair up in add
    // order: a label and its field, or two check boxes side by side.
    JPanel panel = new JPanel(new GridLayout(0, 2));
    panel.add(new JLabel(TraceBundle.message("configuration.editor.urlOrConfig")));
    panel.add(myUrlOrConfigField);
    panel.add(myHasConfigBox);
    panel.add(mySystemProxyBox);
    panel.add(new JLabel(TraceBundle.message("configuration.editor.port")));
    panel.add(myPortField);
    panel.add(new JLabel(TraceBundle.message("configuration.editor.interpreter")));
    panel.add(myInterpreterField);
    panel.add(myOpenBrowserBox);
    panel.add(myBrowserIdField);
    return panel;
  }
}
