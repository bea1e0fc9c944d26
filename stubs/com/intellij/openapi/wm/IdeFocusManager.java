// Stand-in for the IDE platform's IdeFocusManager: only what this project calls.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;

import java.awt.Component;

public class IdeFocusManager {
  private static final IdeFocusManager INSTANCE = new IdeFocusManager();

  public static IdeFocusManager getInstance(Project project) {
    return INSTANCE;
  }

  /**
   * Ignores forced and hands back an already-done callback; the platform's callback may complete
   * later.
   */
  public com.intellij.openapi.util.ActionCallback requestFocus(Component component, boolean forced) {
    component.requestFocusInWindow();
    com.intellij.openapi.util.ActionCallback callback = new com.intellij.openapi.util.ActionCallback();
    callback.setDone();
    return callback;
  }
}
