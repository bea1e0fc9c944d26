// Stand-in for the IDE platform's CreateClassDialog (asks a class name and its target directory): only what this
// project calls; like every dialog here it ends cancelled.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.daemon.impl.quickfix.CreateClassKind;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDirectory;

import javax.swing.JComponent;

public class CreateClassDialog extends DialogWrapper {
  private final String myClassName;

  public CreateClassDialog(Project project, String title, String targetClassName, String targetPackageName, CreateClassKind kind,
                           boolean classNameEditable, Module defaultModule) {
    super(project, true);
    myClassName = targetClassName;
    setTitle(title);
  }

  @Override
  protected JComponent createCenterPanel() {
    return null;
  }

  /**
   * Always null; the platform gives the chosen directory.
   */
  public PsiDirectory getTargetDirectory() {
    return null;
  }

  public String getClassName() {
    return myClassName;
  }
}
