/*
 * Builds a read-only Swing panel for the artifact editor that shows the external project path held
 * in a GradleArtifactProperties. The panel is built once in the constructor. Nothing on it can be
 * edited, so isModified always reports false and apply and reset do nothing.
 */
package com.intellij.javaee.gradle;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.packaging.ui.ArtifactPropertiesEditor;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class GradleArtifactConfigurable extends ArtifactPropertiesEditor {
  private final JPanel myPanel;

  public GradleArtifactConfigurable(GradleArtifactProperties properties) {
    myPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Skipped when the path is null or empty, which leaves createComponent returning an empty
    // panel.
    if (!StringUtil.isEmpty(properties.getExternalProjectPath())) {
      myPanel.add(new JLabel(GradleIntegrationBundle.message("gradle.project.path")));
      myPanel.add(new JLabel(properties.getExternalProjectPath()));
    }
  }

  @Override
  public boolean isModified() {
    return false;
  }

  @Override
  public String getTabName() {
    return VALIDATION_TAB_POINTER.get();
  }

  @Override
  public void apply() {
  }

  @Override
  public void reset() {
  }

  @Override
  public JComponent createComponent() {
    return myPanel;
  }

  @Override
  public void disposeUIResources() {
  }
}
