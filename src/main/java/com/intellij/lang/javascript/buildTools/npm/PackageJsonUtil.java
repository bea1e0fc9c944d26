package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finding package.json files.
 */
public final class PackageJsonUtil {
  public static final String FILE_NAME = "package.json";

  private PackageJsonUtil() {
  }

  /** The package.json file right in the folder; null when there is none or it is a folder. */
  public static @Nullable VirtualFile findChildPackageJsonFile(@Nullable VirtualFile dir) {
    // A null, invalid or non-folder input gives null rather than failing.
    if (dir == null || !dir.isValid() || !dir.isDirectory()) return null;
    VirtualFile child = dir.findChild(FILE_NAME);
    return child != null && child.isValid() && !child.isDirectory() ? child : null;
  }

  /**
   * Gives the processor the package.json files of the folder and of each folder above it, nearest first, up to the
   * project's folder when the start lies inside it; stops when the processor returns false.
   */
  public static void processUpPackageJsonFiles(@NotNull Project project, @NotNull VirtualFile dir, @NotNull Processor<? super VirtualFile> processor) {
    VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
    // Outside the project, or with no project folder, the walk runs up to the file system root.
    boolean insideProject = projectDir != null && VfsUtilCore.isAncestor(projectDir, dir, false);
    for (VirtualFile folder = dir; folder != null; folder = folder.getParent()) {
      VirtualFile packageJson = findChildPackageJsonFile(folder);
      // The processor sees only folders that have a package.json; false from it ends the walk at
      // once.
      if (packageJson != null && !processor.process(packageJson)) return;
      // Checked after the processor, so the project folder's own package.json is still given
      // before the walk stops.
      if (insideProject && folder.equals(projectDir)) return;
    }
  }

  /**
   * Gives the processor the package.json files of the file's folder (the folder itself when the file is one) and of
   * each folder above it, nearest first, in or out of any project; stops when the processor returns false.
   */
  public static void processUpPackageJsonFilesInAllScope(@NotNull VirtualFile file, @NotNull Processor<? super VirtualFile> processor) {
    // A file starts the walk at its own folder, e.g. /w/app/src/a.js starts at /w/app/src; no
    // project bounds it.
    for (VirtualFile folder = file.isDirectory() ? file : file.getParent(); folder != null; folder = folder.getParent()) {
      VirtualFile packageJson = findChildPackageJsonFile(folder);
      if (packageJson != null && !processor.process(packageJson)) return;
    }
  }

  /** Whether the file is a package.json file (not a folder of that name). */
  public static boolean isPackageJsonFile(@Nullable VirtualFile file) {
    // Only the exact name counts, compared case-sensitively.
    return file != null && !file.isDirectory() && FILE_NAME.equals(file.getName());
  }
}
