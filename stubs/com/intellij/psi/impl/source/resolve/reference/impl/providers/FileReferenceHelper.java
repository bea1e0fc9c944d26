// Stand-in for the IDE platform's FileReferenceHelper: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileReferenceHelper {
  public PsiFileSystemItem getPsiFileSystemItem(com.intellij.openapi.project.Project project, @NotNull VirtualFile file) {
    return getPsiFileSystemItem(PsiManager.getInstance(project), file);
  }

  public java.util.Collection<FileTargetContext> getTargetContexts(com.intellij.openapi.project.Project project, VirtualFile file, boolean isAbsoluteReference) {
    return java.util.List.of();
  }

  /** The PSI directory or file of the virtual file. */
  public static @Nullable PsiFileSystemItem getPsiFileSystemItem(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
