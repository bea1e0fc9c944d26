package com.intellij.lang.javascript.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Where JavaScript files sit in the project.
 */
public final class JSProjectUtil {
  private JSProjectUtil() {
  }

  /**
   * Hands the folder of the file (the file itself when it is a folder) and each folder above it to the processor, up to and
   * including the content root that holds the file; stops early when the processor returns false. A file outside the
   * project's content gives nothing.
   */
  public static void processDirectoriesUpToContentRoot(@NotNull Project project,
                                                       @NotNull VirtualFile file,
                                                       @NotNull Processor<? super VirtualFile> processor) {
    // A file outside every content root gives no root, and the processor is never called.
    VirtualFile contentRoot = ProjectFileIndex.getInstance(project).getContentRootForFile(file, false);
    if (contentRoot == null) return;
    // For a plain file the walk starts at its folder, not at the file.
    VirtualFile dir = file.isDirectory() ? file : file.getParent();
    while (dir != null) {
      // The content root is handed to the processor before the walk stops at it. A false from the
      // processor ends the walk at once.
      if (!processor.process(dir) || dir.equals(contentRoot)) return;
      dir = dir.getParent();
    }
  }
}
