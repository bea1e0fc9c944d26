package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A tsconfig.json file as the TypeScript support reads it.
 */
public interface TypeScriptConfig {
  @NotNull
  VirtualFile getConfigFile();

  /**
   * The folder the config's relative paths start from.
   */
  @NotNull
  VirtualFile getConfigDirectory();

  /**
   * Whether the config takes in every file of its folder (no files list).
   */
  boolean isDirectoryBased();

  /**
   * Whether it is a jsconfig.json.
   */
  boolean isJSConfig();

  boolean strictNullChecks();

  boolean noImplicitThis();

  boolean allowJs();

  @NotNull
  Collection<String> getIncludePatterns();

  @NotNull
  Collection<String> getExcludePatterns();
}
