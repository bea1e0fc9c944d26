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

  /** Shows the descriptor's console in a tab of its own: the descriptor gets the tab's content. */
  public void showRunContent(com.intellij.execution.Executor executor, RunContentDescriptor descriptor) {
    if (descriptor.getAttachedContent() == null) descriptor.setAttachedContent(new com.intellij.ui.content.Content() {});
    myDescriptors.add(descriptor);
  }

  /**
   * Does nothing here; the platform brings the tab to front.
   */
  public void toFrontRunContent(com.intellij.execution.Executor executor, RunContentDescriptor descriptor) {
  }

  public boolean removeRunContent(com.intellij.execution.Executor executor, RunContentDescriptor descriptor) {
    return myDescriptors.remove(descriptor);
  }

  /** Shows the descriptor's console, in place of the one it reuses. */
  public void showRunContent(RunContentDescriptor descriptor, RunContentDescriptor contentToReuse) {
    if (contentToReuse != null) myDescriptors.remove(contentToReuse);
    myDescriptors.add(descriptor);
  }
}
