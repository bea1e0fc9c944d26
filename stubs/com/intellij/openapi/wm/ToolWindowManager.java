// Stand-in for the IDE platform's ToolWindowManager: only what this project calls; no tool windows are registered.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

public class ToolWindowManager {
  private static final ToolWindowManager INSTANCE = new ToolWindowManager();

  public static ToolWindowManager getInstance(Project project) {
    return INSTANCE;
  }

  public ToolWindow getToolWindow(String id) {
    return null;
  }
}
