// Stand-in for the IDE platform's ActionUtil: only what this project calls.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;

public final class ActionUtil {
  private ActionUtil() {
  }

  /** Gives the action the text and shortcuts of the registered action of the id; the stand-in keeps none. */
  public static AnAction copyFrom(AnAction action, String actionId) {
    return action;
  }
}
