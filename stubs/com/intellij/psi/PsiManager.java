// Stand-in for the IDE platform's PsiManager: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class PsiManager {
  public abstract @NotNull Project getProject();

  public boolean areElementsEquivalent(PsiElement a, PsiElement b) {
    return a == b || a != null && a.isEquivalentTo(b);
  }

  public static PsiManager getInstance(Project project) {
    PsiManager manager = project.getService(PsiManager.class);
    return manager != null ? manager : new PsiManager() {
      @Override
      public Project getProject() {
        return project;
      }
    };
  }

  /** An XML file (.xml) read into its tags; no other file has PSI here. */
  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !"xml".equals(file.getExtension())) return null;
    try {
      return new com.intellij.psi.impl.source.xml.XmlFileImpl(this, file, com.intellij.openapi.vfs.VfsUtilCore.loadText(file));
    }
    catch (java.io.IOException e) {
      return null;
    }
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return null;
  }

  public void dropPsiCaches() {
  }

  public void dropResolveCaches() {
  }

  /** Listeners are not called here: no PSI changes under this stand-in. */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, com.intellij.openapi.Disposable parentDisposable) {
  }
}
