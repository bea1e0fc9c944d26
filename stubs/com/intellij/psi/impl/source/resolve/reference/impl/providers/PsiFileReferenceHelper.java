// Stand-in for the IDE platform's PsiFileReferenceHelper: only what this project calls; it knows no target contexts here.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

public class PsiFileReferenceHelper {
  private static final PsiFileReferenceHelper INSTANCE = new PsiFileReferenceHelper();

  public static PsiFileReferenceHelper getInstance() {
    return INSTANCE;
  }

  public Collection<FileTargetContext> getTargetContexts(Project project, VirtualFile file, boolean isAbsoluteReference) {
    return List.of();
  }
}
