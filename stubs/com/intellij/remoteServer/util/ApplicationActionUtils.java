// Stand-in for the IDE platform's ApplicationActionUtils: only what this project calls.
package com.intellij.remoteServer.util;

import com.intellij.openapi.actionSystem.AnActionEvent;

public final class ApplicationActionUtils {
  /** The runtime of the selected services-view node, given to the action's context under "applicationRuntime". */
  public static <T> T getApplicationRuntime(AnActionEvent e, Class<T> runtimeClass) {
    Object runtime = e.getDataContext().getData("applicationRuntime");
    return runtimeClass.isInstance(runtime) ? runtimeClass.cast(runtime) : null;
  }
}
