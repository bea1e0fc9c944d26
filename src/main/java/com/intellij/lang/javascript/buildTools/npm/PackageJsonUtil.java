package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.openapi.vfs.VirtualFile;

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
    if (dir == null || !dir.isValid() || !dir.isDirectory()) return null;
    VirtualFile child = dir.findChild(FILE_NAME);
    return child != null && child.isValid() && !child.isDirectory() ? child : null;
  }

  /** Whether the file is a package.json file (not a folder of that name). */
  public static boolean isPackageJsonFile(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && FILE_NAME.equals(file.getName());
  }
}
