// Stand-in for the IDE platform's OpenInBrowserRequest: only what this project calls.
package com.intellij.ide.browsers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public abstract class OpenInBrowserRequest {
  public abstract PsiFile getFile();

  public VirtualFile getVirtualFile() {
    return getFile().getVirtualFile();
  }

  public Project getProject() {
    return getFile().getProject();
  }
}
