package com.intellij.lang.javascript.modules.imports;

import org.jetbrains.annotations.NotNull;

/**
 * An import that can be added: what it brings in and the module it takes from.
 */
public interface JSImportDescriptor extends JSImportedElementDescriptor {
  @NotNull
  JSModuleDescriptor getModuleDescriptor();

  /** The module name the import statement writes. */
  @NotNull
  default String getModuleName() {
    // Delegates to the module descriptor, so the import and its module always report the same
    // name.
    return getModuleDescriptor().getModuleName();
  }
}
