/*
 * Gives the import graph of one main file with no config. Roots and out files come from a
 * TypeScriptFileExportsImpl built with a null config around the main file.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files one main file leads to through its imports, with no config to narrow them.
 */
public final class TypeScriptFileImportsImpl implements TypeScriptFileImports {
  private final @NotNull TypeScriptFileImports myDelegate;

  public TypeScriptFileImportsImpl(@NotNull Project project, @NotNull VirtualFile mainFile) {
    myDelegate = TypeScriptFileExportsImpl.create(project, null, mainFile);
  }

  @Override
  public @NotNull Set<VirtualFile> getRootFiles() {
    return myDelegate.getRootFiles();
  }

  @Override
  public @NotNull Set<VirtualFile> getOutFiles(@NotNull VirtualFile file) {
    return myDelegate.getOutFiles(file);
  }

  @Override
  public boolean includesInPattern(@NotNull VirtualFile file) {
    // No pattern leaves a file out; this matches what the delegate answers for a null config.
    return true;
  }
}
