// Stand-in for the IDE platform's FileChooser: only what this project calls (no dialog is shown, nothing is chosen).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class FileChooser {
  private FileChooser() {
  }

  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    return null;
  }
}
