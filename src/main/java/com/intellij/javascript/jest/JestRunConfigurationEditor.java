/*
 * Settings page of a Jest run configuration: resetEditorFrom copies the run settings into five
 * fields, applyEditorTo builds new settings from those fields on top of the current ones, and
 * createEditor lays the same fields out as a labelled form. The fields are made once with the
 * editor and reused for every reset and apply, so they are the only state shared by the three
 * methods.
 */
package com.intellij.javascript.jest;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.ui.FormBuilder;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The Jest run configuration's page: interpreter and its options, working folder, config file and Jest's options.
 * The scope and the package are kept as they are.
 */
public class JestRunConfigurationEditor extends SettingsEditor<JestRunConfiguration> {
  /**
   * Made in the constructor because it needs the project; the text fields need nothing and are
   * made inline.
   */
  private final NodeJsInterpreterField myInterpreterField;
  private final JTextField myNodeOptionsField = new JTextField();
  private final JTextField myWorkingDirField = new JTextField();
  private final JTextField myConfigFileField = new JTextField();
  private final JTextField myJestOptionsField = new JTextField();

  public JestRunConfigurationEditor(@NotNull Project project) {
    myInterpreterField = new NodeJsInterpreterField(project);
  }

  @Override
  protected void resetEditorFrom(@NotNull JestRunConfiguration configuration) {
    JestRunSettings settings = configuration.getRunSettings();
    NodeJsInterpreterRef ref = settings.getInterpreterRef();
    // The cast requires the field's model to be a DefaultComboBoxModel; a reference not yet in the
    // list is added first so that setSelectedItem can show it.
    if (((DefaultComboBoxModel<NodeJsInterpreterRef>)myInterpreterField.getModel()).getIndexOf(ref) < 0) {
      myInterpreterField.addItem(ref);
    }
    myInterpreterField.setSelectedItem(ref);
    myNodeOptionsField.setText(settings.getNodeOptions());
    myWorkingDirField.setText(settings.getWorkingDirSystemDependentPath());
    myConfigFileField.setText(settings.getConfigFileSystemDependentPath());
    myJestOptionsField.setText(settings.getJestOptions());
  }

  @Override
  protected void applyEditorTo(@NotNull JestRunConfiguration configuration) {
    // With nothing selected the cast yields null, and a reference from createProjectRef is stored
    // instead.
    NodeJsInterpreterRef ref = (NodeJsInterpreterRef)myInterpreterField.getSelectedItem();
    // toBuilder starts from the current settings, which is what keeps values this page doesn't
    // show; each text is trimmed, so a field holding only spaces is saved as an empty string.
    configuration.setRunSettings(configuration.getRunSettings().toBuilder()
                                   .setInterpreterRef(ref != null ? ref : NodeJsInterpreterRef.createProjectRef())
                                   .setNodeOptions(myNodeOptionsField.getText().trim())
                                   .setWorkingDir(myWorkingDirField.getText().trim())
                                   .setConfigFilePath(myConfigFileField.getText().trim())
                                   .setJestOptions(myJestOptionsField.getText().trim())
                                   .build());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    // Rows appear top to bottom in the order of these calls, each labelled with the text of its
    // bundle key.
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(JavaScriptBundle.message("jest.interpreter.label"), myInterpreterField)
      .addLabeledComponent(JavaScriptBundle.message("jest.node_options.label"), myNodeOptionsField)
      .addLabeledComponent(JavaScriptBundle.message("jest.working_dir.label"), myWorkingDirField)
      .addLabeledComponent(JavaScriptBundle.message("jest.config_file.label"), myConfigFileField)
      .addLabeledComponent(JavaScriptBundle.message("jest.options.label"), myJestOptionsField)
      .getPanel();
  }
}
