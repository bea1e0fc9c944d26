package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.util.NodePackageRef;

/**
 * The choice to let each linted file find its linter package in its own node_modules.
 */
public final class AutodetectLinterPackage extends NodePackageRef {
  public static final AutodetectLinterPackage INSTANCE = new AutodetectLinterPackage();

  private AutodetectLinterPackage() {
    // There is no path; the name is a marker shown to the user, and each linted file finds its own
    // package.
    super(null, "(autodetect)");
  }
}
