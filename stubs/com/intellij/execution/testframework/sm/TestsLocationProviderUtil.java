// Stand-in for the IDE platform's TestsLocationProviderUtil: only what this project calls.
package com.intellij.execution.testframework.sm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public final class TestsLocationProviderUtil {
  private TestsLocationProviderUtil() {
  }

  /** The files the path names: here the local file at that path, if there is one. */
  public static List<VirtualFile> findSuitableFilesFor(String filePath, Project project) {
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(filePath);
    return file == null ? List.of() : List.of(file);
  }
}
