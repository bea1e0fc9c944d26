// Stand-in for the IDE platform's TerminateRemoteProcessDialog: only what this project calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.GeneralSettings;
import com.intellij.openapi.project.Project;

public final class TerminateRemoteProcessDialog {
  private TerminateRemoteProcessDialog() {
  }

  /** Asks whether to stop the running process; no one is asked under this stand-in, so the answer is to stop it. */
  public static GeneralSettings.ProcessCloseConfirmation show(Project project, String sessionName, ProcessHandler processHandler) {
    processHandler.destroyProcess();
    return GeneralSettings.ProcessCloseConfirmation.TERMINATE;
  }
}
