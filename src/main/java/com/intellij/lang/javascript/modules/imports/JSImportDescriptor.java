package com.intellij.lang.javascript.modules.imports;

import org.jetbrains.annotations.NotNull;

/**
 * An import that can be added: its form and the module it takes from.
 */
public interface JSImportDescriptor {
  @NotNull
  JSImportExportType getImportType();

  @NotNull
  JSModuleDescriptor getModuleDescriptor();
}
