// Stand-in for the IDE platform's ProjectRootsUtil: only what this project calls; the project's file index tells.
package com.intellij.ide.projectView.impl;

import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.psi.PsiFile;

public final class ProjectRootsUtil {
  private ProjectRootsUtil() {
  }

  public static boolean isInTestSource(PsiFile file) {
    return file.getVirtualFile() != null && ProjectFileIndex.getInstance(file.getProject()).isInTestSourceContent(file.getVirtualFile());
  }
}
