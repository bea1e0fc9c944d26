package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files of a tsconfig and their imports, as the import graph reads them: the root files, the files each file
 * imports, and whether a file falls under the config's include patterns.
 */
public interface TypeScriptFileImports {
  @NotNull
  Set<VirtualFile> getRootFiles();

  /**
   * The files the given file's imports lead to; empty when none resolve.
   */
  @NotNull
  Set<VirtualFile> getOutFiles(@NotNull VirtualFile file);

  boolean includesInPattern(@NotNull VirtualFile file);
}
