// Stand-in for the IDE platform's PsiFile: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];

  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  default VirtualFile getVirtualFile() {
    return null;
  }

  default PsiDirectory getContainingDirectory() {
    return getParent();
  }

  default PsiDirectory getParent() {
    return null;
  }

  default PsiFile getOriginalFile() {
    return this;
  }

  default FileType getFileType() {
    return null;
  }

  default FileViewProvider getViewProvider() {
    return null;
  }

  default long getModificationStamp() {
    return 0;
  }
}
