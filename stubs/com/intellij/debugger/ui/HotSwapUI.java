// Stand-in for the IDE platform's HotSwapUI: only what this project calls.
package com.intellij.debugger.ui;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.project.Project;

public class HotSwapUI {
  private static final HotSwapUI NONE = new HotSwapUI();

  /** The project's hot swap; without one, reloading does nothing. */
  public static HotSwapUI getInstance(Project project) {
    HotSwapUI hotSwap = project.getService(HotSwapUI.class);
    return hotSwap != null ? hotSwap : NONE;
  }

  public void reloadChangedClasses(DebuggerSession session, boolean compileBeforeHotswap) {
  }
}
