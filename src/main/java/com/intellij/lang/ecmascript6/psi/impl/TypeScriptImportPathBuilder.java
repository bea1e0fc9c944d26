package com.intellij.lang.ecmascript6.psi.impl;

import org.jetbrains.annotations.NotNull;

/**
 * Module names for imports into TypeScript. They are found as for JavaScript; the TypeScript rules come in through
 * the configuration (extensions, tsconfig) and the TypeScript package resolution the base class picks.
 */
public class TypeScriptImportPathBuilder extends JSAnyModuleImportPathBuilder {
  /**
   * This only hands the configuration on; all behavior comes from the base class and that
   * configuration.
   */
  public TypeScriptImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    super(configuration);
  }
}
