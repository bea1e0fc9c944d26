package com.intellij.lang.typescript.library.download;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

/**
 * Where downloaded TypeScript definition packages are kept: a node_modules/@types directory under the IDE's system
 * directory, shared by all projects.
 */
public final class TypeScriptDefinitionFilesDirectory {
  private TypeScriptDefinitionFilesDirectory() {
  }

  /**
   * The global @types directory, or null while nothing has been downloaded.
   */
  @Nullable
  public static VirtualFile getGlobalTypesDirectory() {
    // Backslashes become forward slashes because the virtual file system takes '/'-separated
    // paths. A Windows path would otherwise not be found.
    String path = PathManager.getSystemDir().resolve("javascript").resolve("typescript-definitions")
      .resolve("node_modules").resolve("@types").toString().replace('\\', '/');
    // Null when no file exists at that path.
    return LocalFileSystem.getInstance().findFileByPath(path);
  }
}
