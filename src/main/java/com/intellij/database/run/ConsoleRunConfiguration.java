package com.intellij.database.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathsList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The run configuration of a console that runs in a process of its own.
 */
public class ConsoleRunConfiguration {
  /**
   * What the console process is started with: its JDK, main class, class path and further parameters.
   */
  public interface RunContext {
    /** The JDK to run the process on; null when none fits. */
    @Nullable
    Sdk getSdk();

    /**
     * The fully qualified name of the class the process starts with.
     */
    String getMainClassName();

    /** Adds the class path of the process; fails when what the console runs for is gone. */
    void collectClassPath(PathsList cp) throws ExecutionException;

    /**
     * Called with the parameters built so far, to add or change anything else the process needs.
     */
    void tuneParams(@NotNull Project project, @NotNull SimpleJavaParameters params);
  }
}
