// Stand-in for the IDE platform's StartupManager: only what this project calls; the stand-in project is always initialized.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  private static final StartupManager INSTANCE = new StartupManager();

  /**
   * The project is ignored here, so all projects share one instance; the platform keeps one per
   * project.
   */
  public static StartupManager getInstance(Project project) {
    return INSTANCE;
  }

  /** Runs the task once the project is initialized: here at once. */
  public void runWhenProjectIsInitialized(Runnable runnable) {
    runnable.run();
  }
}
