// Stand-in for the IDE platform's ProgramParametersUtil: only what this project calls.
package com.intellij.execution.util;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;

public final class ProgramParametersUtil {
  private ProgramParametersUtil() {
  }

  /** A working directory that is given must exist. */
  public static void checkWorkingDirectoryExist(CommonJavaRunConfigurationParameters configuration, Project project, Module module)
    throws RuntimeConfigurationException {
    // Macros aren't expanded; a relative path follows the process's directory.
    String directory = configuration.getWorkingDirectory();
    if (directory != null && !directory.isBlank() && !new File(directory).isDirectory()) {
      throw new RuntimeConfigurationWarning("Working directory '" + directory + "' doesn't exist");
    }
  }
}
