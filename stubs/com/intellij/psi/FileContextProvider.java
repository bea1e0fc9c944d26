// Stand-in for the IDE platform's FileContextProvider: only what this project calls.
package com.intellij.psi;

import java.util.Collection;

public abstract class FileContextProvider {
  protected abstract boolean isAvailable(PsiFile file);

  public abstract Collection<PsiFileSystemItem> getContextFolders(PsiFile file);

  public abstract PsiFile getContextFile(PsiFile file);
}
