package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns a package reference into a package: a constant one as it is, a name by looking it up.
 */
public interface NodePackageRefResolver {
  /**
   * Null when no package for the reference can be found; the interpreter may be null.
   */
  @Nullable NodePackage resolve(@NotNull NodePackageRef ref, @Nullable NodeJsInterpreter interpreter);

  /** Resolves with the interpreter the resolver was made for. */
  @Nullable NodePackage resolve(@NotNull NodePackageRef ref);
}
