package com.intellij.javascript.nodejs.library.yarn;

import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A package that Yarn Plug'n'Play serves from its cache; its path starts with "yarn:".
 */
public class YarnPnpNodePackage extends NodePackage {
  public YarnPnpNodePackage(@NotNull String path) {
    super(path);
  }

  /**
   * A Plug'n'Play package runs only through yarn: with another package manager of the project the package is not
   * found at run time, which is logged (as an error when {@code strict}, else as a warning).
   */
  public void requireYarnPackageManager(@NotNull Project project, boolean yarnPackageManager, boolean strict) {
    // Only logs and never throws, so the caller goes on with the package either way; with yarn
    // nothing happens.
    if (!yarnPackageManager) {
      // The message uses the system-independent path, with forward slashes.
      String message = "Package " + getSystemIndependentPath() + " is served by Yarn Plug'n'Play, but the package manager of " +
                       project.getName() + " is not yarn";
      if (strict) Logger.getInstance(YarnPnpNodePackage.class).error(message);
      else Logger.getInstance(YarnPnpNodePackage.class).warn(message);
    }
  }
}
