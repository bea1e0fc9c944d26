/*
 * Settings page with one text field for the docker-machine path: reset copies the stored path from
 * DockerSettings into the field, isModified compares the trimmed field text with it, and apply
 * stores that trimmed text. createComponent calls reset, so the field shows the stored value when
 * the page opens.
 */
package com.intellij.docker.machine;

import com.intellij.docker.DockerSettings;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.openapi.options.SearchableConfigurable;

import java.awt.BorderLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/** The settings page of the docker-machine executable's path. */
public final class DockerMachineConfigurable implements SearchableConfigurable {
  /**
   * One field, kept across createComponent calls, holds the edited path.
   */
  private final JTextField myExecutableField = new JTextField();

  @Override
  public @NotNull String getId() {
    return "reference.settingsDialog.application.dockerMachine";
  }

  @Override
  public String getDisplayName() {
    return DockerBundle.message("DockerMachineConfigurable.display.name");
  }

  /** The path being edited, which may not be applied yet. */
  public String getDockerMachineExecutable() {
    // Trimmed, so surrounding whitespace alone never counts as a change and is never stored.
    return myExecutableField.getText().trim();
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new BorderLayout(8, 0));
    panel.add(new JLabel(DockerBundle.message("DockerMachineConfigurable.executable.label")), BorderLayout.WEST);
    panel.add(myExecutableField, BorderLayout.CENTER);
    reset();
    return panel;
  }

  @Override
  public boolean isModified() {
    // If the stored path is null, equals returns false and the page counts as modified.
    return !getDockerMachineExecutable().equals(DockerSettings.getInstance().getDockerMachinePath());
  }

  @Override
  public void apply() {
    DockerSettings.getInstance().setDockerMachinePath(getDockerMachineExecutable());
  }

  @Override
  public void reset() {
    myExecutableField.setText(DockerSettings.getInstance().getDockerMachinePath());
  }
}
