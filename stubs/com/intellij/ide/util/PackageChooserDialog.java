// Stand-in for the IDE platform's PackageChooserDialog: only what this project calls (no dialog is shown, nothing is chosen).
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.PackageChooser;
import com.intellij.psi.PsiPackage;

public class PackageChooserDialog implements PackageChooser {
  public PackageChooserDialog(String title, Project project) {
  }

  @Override
  public void show() {
  }

  @Override
  public PsiPackage getSelectedPackage() {
    return null;
  }
}
