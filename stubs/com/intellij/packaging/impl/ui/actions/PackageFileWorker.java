// Stand-in for the IDE platform's PackageFileWorker: only what this project calls.
package com.intellij.packaging.impl.ui.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;

import java.util.List;

public final class PackageFileWorker {
  private PackageFileWorker() {
  }

  /** Copies the files into the artifacts' outputs, then runs the action; the stand-in copies nothing. */
  public static void startPackagingFiles(Project project, List<VirtualFile> files, Artifact[] artifacts, Runnable onFinishedInAwt) {
    onFinishedInAwt.run();
  }
}
