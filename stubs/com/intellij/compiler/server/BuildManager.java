// Stand-in for the IDE platform's BuildManager: only what this project calls.
package com.intellij.compiler.server;

import com.intellij.openapi.util.Key;

public class BuildManager {
  /** Set on a process handler whose process may have its sources built while it runs. */
  public static final Key<Boolean> ALLOW_AUTOMAKE = new Key<>("ALLOW_AUTOMAKE");

  private static final BuildManager INSTANCE = new BuildManager();

  public static BuildManager getInstance() {
    return INSTANCE;
  }

  /** The paths changed since the last build, or null when that is not known (the stand-in never knows). */
  public java.util.List<String> getFilesChangedSinceLastCompilation(com.intellij.openapi.project.Project project) {
    return null;
  }
}
