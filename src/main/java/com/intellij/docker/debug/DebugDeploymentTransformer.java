package com.intellij.docker.debug;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Changes a deployment so that a debugger can attach to it, such as by adding a compose file that opens the debug port. */
public interface DebugDeploymentTransformer<D> {
  /**
   * Takes the deployment's compose files and returns the files to run with.
   */
  @NotNull List<File> patchComposeFiles(@NotNull List<File> composeFiles);
}
