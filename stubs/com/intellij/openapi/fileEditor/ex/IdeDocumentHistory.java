// Stand-in for the IDE platform's IdeDocumentHistory: only what this project calls.
package com.intellij.openapi.fileEditor.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class IdeDocumentHistory {
  private static final IdeDocumentHistory INSTANCE = new IdeDocumentHistory();

  public static IdeDocumentHistory getInstance(Project project) {
    // One instance for every project.
    return INSTANCE;
  }

  public void includeCurrentPlaceAsChangePlace() {
  }

  /** No file is edited here. */
  public List<VirtualFile> getChangedFiles() {
    return List.of();
  }
}
