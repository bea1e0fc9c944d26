// Stand-in for the IDE platform's Task: a task under progress, run at once on the calling thread.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/**
 * Backgroundable and Modal ignore canBeCancelled and the background option; queue lets an
 * exception from run propagate, where the platform hands it to onThrowable.
 */
public abstract class Task {
  private final Project myProject;
  private final String myTitle;

  protected Task(Project project, String title) {
    myProject = project;
    myTitle = title;
  }

  public Project getProject() {
    return myProject;
  }

  public String getTitle() {
    return myTitle;
  }

  public abstract void run(ProgressIndicator indicator);

  /** Runs on the UI thread after run() ends normally. */
  public void onSuccess() {
  }

  public void queue() {
    run(new EmptyProgressIndicator());
    onSuccess();
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title) {
      super(project, title);
    }

    protected Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }

    public static final PerformInBackgroundOption ALWAYS_BACKGROUND = new PerformInBackgroundOption() {};

    protected Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption backgroundOption) {
      super(project, title);
    }
  }

  public abstract static class Modal extends Task {
    protected Modal(Project project, String title, boolean canBeCancelled) {
      super(project, title);
    }
  }
}
