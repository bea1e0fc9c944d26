// Stand-in for the IDE platform's WindowManager: no frames here, so a status bar that shows nothing.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class WindowManager {
  private static final WindowManager INSTANCE = new WindowManager();

  public static WindowManager getInstance() {
    return INSTANCE;
  }

  public StatusBar getStatusBar(Project project) {
    return new StatusBar() {
    };
  }
}
