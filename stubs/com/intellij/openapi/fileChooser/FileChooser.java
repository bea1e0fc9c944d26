// Stand-in for the IDE platform's FileChooser: only what this project calls (no dialog is shown, nothing is chosen).
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Consumer;

public final class FileChooser {
  private FileChooser() {
  }

  public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    return null;
  }

  /**
   * The callback is never called here, unlike the platform's.
   */
  public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect, Consumer<? super VirtualFile> callback) {
  }

  /** The files the user chose; no dialog is shown here, so none. */
  public static VirtualFile[] chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    return VirtualFile.EMPTY_ARRAY;
  }
}
