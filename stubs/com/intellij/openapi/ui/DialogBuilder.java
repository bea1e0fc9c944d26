// Stand-in for the IDE platform's DialogBuilder: only what this project calls; with no one to answer, a dialog is
// cancelled.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public class DialogBuilder {
  private String myTitle;
  private JComponent myCenterPanel;

  public DialogBuilder(Project project) {
  }

  public DialogBuilder setTitle(String title) {
    myTitle = title;
    return this;
  }

  public void setCenterPanel(JComponent centerPanel) {
    myCenterPanel = centerPanel;
  }

  public JComponent getCenterPanel() {
    return myCenterPanel;
  }

  public boolean showAndGet() {
    return false;
  }
}
