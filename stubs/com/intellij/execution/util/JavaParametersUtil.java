// Stand-in for the IDE platform's JavaParametersUtil: only what this project calls.
package com.intellij.execution.util;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;

import java.io.File;

public final class JavaParametersUtil {
  private JavaParametersUtil() {
  }

  /** With an alternative JRE switched on, its path must be a directory. */
  public static void checkAlternativeJRE(CommonJavaRunConfigurationParameters configuration) throws RuntimeConfigurationException {
    if (!configuration.isAlternativeJrePathEnabled()) return;
    String path = configuration.getAlternativeJrePath();
    if (path == null || path.isBlank() || !new File(path).isDirectory()) {
      throw new RuntimeConfigurationWarning("'" + path + "' is not a valid JRE home");
    }
  }
}
