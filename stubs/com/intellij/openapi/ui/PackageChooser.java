// Stand-in for the IDE platform's PackageChooser: only what this project calls.
package com.intellij.openapi.ui;

import com.intellij.psi.PsiPackage;

public interface PackageChooser {
  void show();

  /** The package chosen, or null when the chooser was cancelled. */
  PsiPackage getSelectedPackage();
}
