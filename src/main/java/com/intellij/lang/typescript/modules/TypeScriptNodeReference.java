package com.intellij.lang.typescript.modules;

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import org.jetbrains.annotations.NotNull;

/**
 * Node-style module references as TypeScript resolves them.
 */
public final class TypeScriptNodeReference {
  private TypeScriptNodeReference() {
  }

  /** Package folders as TypeScript resolves them: the typings the package.json names come before its main file. */
  public static class TypeScriptNodeModuleDirectorySearchProcessor extends NodeModuleDirectorySearchProcessor {
    public TypeScriptNodeModuleDirectorySearchProcessor(String @NotNull [] extensions) {
      super(extensions);
    }

    @Override
    public String @NotNull [] getMainFields() {
      // Order matters: the first field present in package.json wins, so types beats typings and
      // typings beats main. A new array is returned on each call.
      return new String[]{"types", "typings", "main"};
    }
  }
}
