package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Adds to what the TypeScript service watches: files that count as configs for a file being highlighted (an unsaved
 * one is saved before the service checks the file).
 */
public interface TypeScriptServiceExtension {
  /**
   * Implementations are registered under this extension point name.
   */
  ExtensionPointName<TypeScriptServiceExtension> EP_NAME = ExtensionPointName.create("JavaScript.TypeScript.serviceExtension");

  /**
   * Never null; an empty set adds no files to watch.
   */
  @NotNull Set<VirtualFile> getConfigFilesToWatch(@NotNull PsiFile file);
}
