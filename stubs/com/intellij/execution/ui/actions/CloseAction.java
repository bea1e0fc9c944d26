// Stand-in for the IDE platform's CloseAction: only what this project calls.
package com.intellij.execution.ui.actions;

import com.intellij.execution.Executor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

/** Closes a run tab. */
public class CloseAction extends AnAction {
  private final Executor myExecutor;
  private final RunContentDescriptor myDescriptor;
  private final Project myProject;

  public CloseAction(Executor executor, RunContentDescriptor descriptor, Project project) {
    myExecutor = executor;
    myDescriptor = descriptor;
    myProject = project;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    RunContentManager.getInstance(myProject).removeRunContent(myExecutor, myDescriptor);
  }
}
