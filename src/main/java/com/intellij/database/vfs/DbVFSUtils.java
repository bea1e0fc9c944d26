package com.intellij.database.vfs;

import com.intellij.database.console.DbConsoleRootType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

/**
 * Tells the kinds of database files apart.
 */
public final class DbVFSUtils {
  private DbVFSUtils() {
  }

  /** Whether the file is a console file: one under the consoles' root. */
  public static boolean isConsoleFile(@Nullable VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    String root = DbConsoleRootType.getInstance().getRootPath();
    // The slash is appended so that a folder whose name merely starts with the root's name does
    // not match.
    return file.getPath().startsWith(root + "/");
  }
}
