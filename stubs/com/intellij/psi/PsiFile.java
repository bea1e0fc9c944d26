// Stand-in for the IDE platform's PsiFile: only what this project calls.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

  /**
   * Always this here; the platform returns the original file for a non-physical copy.
   */
  default PsiFile getOriginalFile() {
    return this;
  }

  default FileType getFileType() {
    FileViewProvider provider = getViewProvider();
    return provider == null ? null : provider.getFileType();
  }

  default FileViewProvider getViewProvider() {
    return null;
  }

  default long getModificationStamp() {
    return 0;
  }

  @Override
  default @NotNull Project getProject() {
    PsiManager manager = getManager();
    if (manager == null) throw new IllegalStateException("no project: " + this);
    return manager.getProject();
  }

  @Override
  default PsiManager getManager() {
    return null;
  }

  /**
   * A fixed name in this stub, where the platform gives the file's own name.
   */
  default @NotNull String getName() {
    return "file";
  }

  @Override
  default boolean isValid() {
    return true;
  }

  /** The deepest element whose range holds the offset. */
  default @Nullable PsiElement findElementAt(int offset) {
    PsiElement element = this;
    if (!element.getTextRange().contains(offset)) return null;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) {
        if (child.getTextRange().contains(offset)) {
          next = child;
          break;
        }
      }
      if (next == null) return element == this ? null : element;
      element = next;
    }
  }

  default PsiFile[] getPsiRoots() {
    return new PsiFile[]{this};
  }
}
