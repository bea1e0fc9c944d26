// Stand-in for the Spring plug-in's SpringModificationTrackersManager: only what this project calls.
package com.intellij.spring;

import com.intellij.openapi.project.Project;

public class SpringModificationTrackersManager {
  private static final SpringModificationTrackersManager INSTANCE = new SpringModificationTrackersManager();

  public static SpringModificationTrackersManager getInstance(Project project) {
    // One shared instance, whatever the project.
    return INSTANCE;
  }

  /** What the Spring models built outside the project's files depend on. */
  public Object[] getOuterModelsDependencies() {
    return new Object[0];
  }
}
