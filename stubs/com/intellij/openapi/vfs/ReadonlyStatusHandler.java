// Stand-in for the IDE platform's ReadonlyStatusHandler: only what this project calls; files here are all writable.
package com.intellij.openapi.vfs;

import com.intellij.openapi.project.Project;

import java.util.Collection;

public class ReadonlyStatusHandler {
  private static final ReadonlyStatusHandler INSTANCE = new ReadonlyStatusHandler();

  public static ReadonlyStatusHandler getInstance(Project project) {
    return INSTANCE;
  }

  public OperationStatus ensureFilesWritable(Collection<? extends VirtualFile> files) {
    return new OperationStatus();
  }

  public static class OperationStatus {
    public boolean hasReadonlyFiles() {
      return false;
    }
  }
}
