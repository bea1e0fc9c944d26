// Stand-in for the IDE platform's PsiFileImpl: only what this project calls.
package com.intellij.psi.impl.source;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileImpl implements PsiFile {
  private PsiFile myOriginalFile;
  private com.intellij.psi.tree.IElementType myContentElementType;

  public void setContentElementType(com.intellij.psi.tree.IElementType contentElementType) {
    myContentElementType = contentElementType;
  }

  public void setOriginalFile(@NotNull PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile == null ? this : myOriginalFile;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return null;
  }

  /** The directory of the file's virtual file, as the file's manager finds it. */
  @Override
  public com.intellij.psi.PsiDirectory getParent() {
    VirtualFile file = getVirtualFile();
    return file == null || file.getParent() == null || getManager() == null ? null : getManager().findDirectory(file.getParent());
  }

  /**
   * Always null here; the platform gives the file's stub element type.
   */
  public com.intellij.psi.tree.IStubFileElementType<?> getElementTypeForStubBuilder() {
    return null;
  }
}
