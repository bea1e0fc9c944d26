// Stand-in for the IDE platform's ProjectTaskManager: only what this project calls.
package com.intellij.task;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public class ProjectTaskManager {
  private static final ProjectTaskManager NONE = new ProjectTaskManager();

  /** The outcome of a run of tasks. */
  public interface Result {
    ProjectTaskContext getContext();

    boolean isAborted();

    boolean hasErrors();
  }

  /** The project's task manager; without one, there is nothing to build and every run succeeds at once. */
  public static ProjectTaskManager getInstance(Project project) {
    ProjectTaskManager manager = project.getService(ProjectTaskManager.class);
    return manager != null ? manager : NONE;
  }

  public ProjectTask createModulesBuildTask(Module[] modules, boolean isIncrementalBuild, boolean includeDependentModules,
                                            boolean includeRuntimeDependencies) {
    return () -> "Build modules";
  }

  public ProjectTask createBuildTask(boolean isIncrementalBuild, Artifact... artifacts) {
    return () -> "Build artifacts";
  }

  /**
   * Unlike the platform, this builds nothing: the promise is already resolved, not aborted and
   * without errors.
   */
  public Promise<Result> run(ProjectTaskContext context, ProjectTask projectTask) {
    return Promises.resolvedPromise(new Result() {
      @Override
      public ProjectTaskContext getContext() {
        return context;
      }

      @Override
      public boolean isAborted() {
        return false;
      }

      @Override
      public boolean hasErrors() {
        return false;
      }
    });
  }
}
