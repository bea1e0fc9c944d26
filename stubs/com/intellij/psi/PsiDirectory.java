// Stand-in for the IDE platform's PsiDirectory: only what this project calls.
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];

  @Override
  default boolean isDirectory() {
    return true;
  }

  default PsiFile createFile(String name) {
    // Always throws here; the platform creates and gives the new file.
    throw new UnsupportedOperationException("read-only directory");
  }

  default void checkSetName(String name) {
  }

  default PsiDirectory getParentDirectory() {
    return null;
  }

  default PsiDirectory[] getSubdirectories() {
    return EMPTY_ARRAY;
  }

  default PsiFile[] getFiles() {
    return PsiFile.EMPTY_ARRAY;
  }

  default PsiDirectory findSubdirectory(String name) {
    for (PsiDirectory directory : getSubdirectories()) if (name.equals(directory.getName())) return directory;
    return null;
  }

  default PsiFile findFile(String name) {
    for (PsiFile file : getFiles()) if (name.equals(file.getName())) return file;
    return null;
  }
}
