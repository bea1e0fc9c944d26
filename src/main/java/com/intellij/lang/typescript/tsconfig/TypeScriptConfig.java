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

  /**
   * Read from compilerOptions; how an unset option falls back is up to the implementation.
   */
  boolean strictNullChecks();

  boolean noImplicitThis();

  boolean allowJs();

  @NotNull
  Collection<String> getIncludePatterns();

  @NotNull
  Collection<String> getExcludePatterns();

  /** Whether JSON files may be imported as modules (compilerOptions.resolveJsonModule). */
  default boolean resolveJsonModule() {
    // An implementation that doesn't override these defaults reads as if the option were unset.
    return false;
  }

  /** What the compiler does with an import only used as a type (compilerOptions.importsNotUsedAsValues). */
  @NotNull
  default ImportsValues importsNotUsedAsValues() {
    return ImportsValues.REMOVE;
  }

  /** Whether a module without a default export may be imported as default (compilerOptions.allowSyntheticDefaultImports). */
  default boolean allowSyntheticDefaultImports() {
    return false;
  }

  /** The folder non-relative module names are looked up from (compilerOptions.baseUrl); null when not set. */
  @org.jetbrains.annotations.Nullable
  default VirtualFile getBaseUrl() {
    return null;
  }

  /**
   * REMOVE is what importsNotUsedAsValues gives when nothing else is set.
   */
  enum ImportsValues { REMOVE, PRESERVE, ERROR }
}
