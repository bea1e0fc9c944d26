// Stand-in for the IDE platform's SendFeedbackAction: only what this project calls.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;

public final class SendFeedbackAction {
  private SendFeedbackAction() {
  }

  /**
   * Does nothing here; the platform opens a feedback form.
   */
  public static void submit(Project project) {
  }
}
