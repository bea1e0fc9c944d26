// Stand-in for the IDE platform's ValueLookupManager: only what this project calls.
package com.intellij.xdebugger.impl.evaluate.quick.common;

import com.intellij.openapi.project.Project;

/** Shows values under the mouse in the editors of a project once it listens. */
public class ValueLookupManager {
  public static ValueLookupManager getInstance(Project project) {
    ValueLookupManager manager = project.getService(ValueLookupManager.class);
    return manager != null ? manager : new ValueLookupManager();
  }

  /**
   * Does nothing in this stub; the platform's manager starts watching the mouse in the project's
   * editors.
   */
  public void startListening() {
  }
}
