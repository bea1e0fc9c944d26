package com.intellij.lang.ecmascript6.psi.impl;

import org.jetbrains.annotations.NotNull;

/**
 * Module names for imports of TypeScript elements into JavaScript, found as for JavaScript.
 */
public class TypeScriptInES6ImportPathBuilder extends JSAnyModuleImportPathBuilder {
  /**
   * This only hands the configuration on; the behavior is the base class's.
   */
  public TypeScriptInES6ImportPathBuilder(@NotNull JSImportPathConfiguration configuration) {
    super(configuration);
  }
}
