// Stand-in for the IDE platform's RunContentManager: the run consoles of a project, kept in a list.
package com.intellij.execution.ui;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunContentManager {
  private final List<RunContentDescriptor> myDescriptors = new CopyOnWriteArrayList<>();

  public static RunContentManager getInstance(Project project) {
    return project.getService(RunContentManager.class);
  }

  public List<RunContentDescriptor> getAllDescriptors() {
    return List.copyOf(myDescriptors);
  }

  /** Shows the descriptor's console, in place of the one it reuses. */
  public void showRunContent(RunContentDescriptor descriptor, RunContentDescriptor contentToReuse) {
    if (contentToReuse != null) myDescriptors.remove(contentToReuse);
    myDescriptors.add(descriptor);
  }
}
