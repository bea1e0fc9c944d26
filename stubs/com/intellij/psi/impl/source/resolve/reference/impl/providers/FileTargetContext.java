// Stand-in for the IDE platform's FileTargetContext: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiFileSystemItem;

public class FileTargetContext {
  private final PsiFileSystemItem myFileSystemItem;

  public FileTargetContext(PsiFileSystemItem fileSystemItem) {
    myFileSystemItem = fileSystemItem;
  }

  public PsiFileSystemItem getFileSystemItem() {
    return myFileSystemItem;
  }
}
