// Stand-in for the IDE platform's PsiBinaryFileImpl: the PSI of a binary file (an image), which has no tree.
package com.intellij.psi.impl.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;

public class PsiBinaryFileImpl extends PsiFileImpl {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiBinaryFileImpl(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public @NotNull String getName() {
    return myFile.getName();
  }
}
