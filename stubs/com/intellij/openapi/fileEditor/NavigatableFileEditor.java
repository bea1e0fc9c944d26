// Stand-in for the IDE platform's NavigatableFileEditor: only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.pom.Navigatable;

public interface NavigatableFileEditor extends FileEditor {
  boolean canNavigateTo(Navigatable navigatable);

  void navigateTo(Navigatable navigatable);
}
