/*
 * Edits a Gulp.js run configuration through five fields. resetEditorFrom copies the settings into
 * the fields, applyEditorTo builds new settings from them and sets them on the configuration, and
 * createEditor lays them out as a labeled form. Tasks are shown as one space-separated string and
 * split back into a list on apply.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.util.ui.FormBuilder;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The Gulp.js run configuration's page: gulpfile, tasks (separated by spaces), interpreter, its options and gulp's
 * arguments.
 */
public class GulpRunConfigurationEditor extends SettingsEditor<GulpRunConfiguration> {
  private final JTextField myGulpfileField = new JTextField();
  private final JTextField myTasksField = new JTextField();
  private final NodeJsInterpreterField myInterpreterField;
  private final JTextField myNodeOptionsField = new JTextField();
  private final JTextField myArgumentsField = new JTextField();

  public GulpRunConfigurationEditor(@NotNull Project project) {
    // The interpreter field needs the project, so it alone is created in the constructor.
    myInterpreterField = new NodeJsInterpreterField(project);
  }

  @Override
  protected void resetEditorFrom(@NotNull GulpRunConfiguration configuration) {
    GulpRunSettings settings = configuration.getRunSettings();
    myGulpfileField.setText(settings.getGulpfilePath());
    // Joining with single spaces means tasks entered as "build   watch" come back as "build watch"
    // after an apply and a reset.
    myTasksField.setText(String.join(" ", settings.getTasks()));
    NodeJsInterpreterRef ref = settings.getInterpreterRef();
    // A reference not yet in the combo box model is added first, so selecting it shows it; the
    // cast relies on the field's model being a DefaultComboBoxModel.
    if (((javax.swing.DefaultComboBoxModel<NodeJsInterpreterRef>)myInterpreterField.getModel()).getIndexOf(ref) < 0) {
      myInterpreterField.addItem(ref);
    }
    myInterpreterField.setSelectedItem(ref);
    myNodeOptionsField.setText(settings.getNodeOptions());
    myArgumentsField.setText(settings.getArguments());
  }

  @Override
  protected void applyEditorTo(@NotNull GulpRunConfiguration configuration) {
    NodeJsInterpreterRef ref = (NodeJsInterpreterRef)myInterpreterField.getSelectedItem();
    // Every field is set from the form, with each text trimmed; when nothing is selected, this
    // falls back to the project interpreter reference rather than passing null.
    configuration.setRunSettings(GulpRunSettings.builder(configuration.getRunSettings())
                                   .setGulpfilePath(myGulpfileField.getText().trim())
                                   .setTasks(splitBySpaces(myTasksField.getText()))
                                   .setInterpreterRef(ref != null ? ref : NodeJsInterpreterRef.createProjectRef())
                                   .setNodeOptions(myNodeOptionsField.getText().trim())
                                   .setArguments(myArgumentsField.getText().trim())
                                   .build());
  }

  @Override
  protected @NotNull JComponent createEditor() {
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(JavaScriptBundle.message("buildTools.gulp.gulpfile.label"), myGulpfileField)
      .addLabeledComponent(JavaScriptBundle.message("buildTools.gulp.tasks.label"), myTasksField)
      .addLabeledComponent(JavaScriptBundle.message("buildTools.gulp.interpreter.label"), myInterpreterField)
      .addLabeledComponent(JavaScriptBundle.message("buildTools.gulp.node_options.label"), myNodeOptionsField)
      .addLabeledComponent(JavaScriptBundle.message("buildTools.gulp.arguments.label"), myArgumentsField)
      .getPanel();
  }

  private static @NotNull List<String> splitBySpaces(@NotNull String text) {
    String trimmed = text.trim();
    // Blank text gives an empty list rather than one empty task; otherwise runs of whitespace
    // split, so " a  b " gives [a, b].
    return trimmed.isEmpty() ? List.of() : List.of(trimmed.split("\\s+"));
  }
}
