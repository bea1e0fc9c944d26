package com.intellij.javascript.nodejs;

import org.jetbrains.annotations.NotNull;

/**
 * How a folder is resolved as a package: the files its package.json names, else its index file, each tried with
 * the given extensions.
 */
public class NodeModuleDirectorySearchProcessor {
  /**
   * The caller's array is kept and handed out as is, so changing it changes the extensions tried.
   */
  private final String @NotNull [] myExtensions;

  public NodeModuleDirectorySearchProcessor(String @NotNull [] extensions) {
    myExtensions = extensions;
  }

  public String @NotNull [] getExtensions() {
    return myExtensions;
  }

  /** The package.json fields that name the package's main file, in the order they are tried. */
  public String @NotNull [] getMainFields() {
    // Each call builds a new array.
    return new String[]{"main"};
  }
}
