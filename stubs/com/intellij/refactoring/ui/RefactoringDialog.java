// Stand-in for the IDE platform's RefactoringDialog: only what this project calls.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

public abstract class RefactoringDialog extends DialogWrapper {
  protected final Project myProject;

  protected RefactoringDialog(Project project, boolean canRefactor, boolean addOpenInEditorCheckbox) {
    super(project);
    myProject = project;
  }

  protected abstract void doAction();

  protected String getRefactoringId() {
    return null;
  }

  protected boolean hasPreviewButton() {
    return true;
  }

  protected boolean hasHelpAction() {
    return true;
  }

  public boolean isOpenInEditor() {
    return false;
  }

  /**
   * Does nothing in this stub; the platform's version closes the dialog as if OK were pressed.
   */
  protected void closeOKAction() {
  }
}
