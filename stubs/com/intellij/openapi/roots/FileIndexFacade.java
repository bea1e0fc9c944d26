// Stand-in for the IDE platform's FileIndexFacade: no roots are ignored here.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileIndexFacade {
  private static final FileIndexFacade INSTANCE = new FileIndexFacade();

  public static FileIndexFacade getInstance(Project project) {
    return INSTANCE;
  }

  public boolean isUnderIgnored(VirtualFile file) {
    return false;
  }
}
