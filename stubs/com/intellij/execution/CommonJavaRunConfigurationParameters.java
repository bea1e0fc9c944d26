// Stand-in for the IDE platform's CommonJavaRunConfigurationParameters: only what this project calls.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.Map;

public interface CommonJavaRunConfigurationParameters {
  Project getProject();

  String getVMParameters();

  void setVMParameters(String value);

  boolean isAlternativeJrePathEnabled();

  void setAlternativeJrePathEnabled(boolean enabled);

  String getAlternativeJrePath();

  void setAlternativeJrePath(String path);

  String getProgramParameters();

  void setProgramParameters(String value);

  String getWorkingDirectory();

  void setWorkingDirectory(String value);

  boolean isPassParentEnvs();

  void setPassParentEnvs(boolean passParentEnvs);

  Map<String, String> getEnvs();

  void setEnvs(Map<String, String> envs);

  String getRunClass();

  String getPackage();
}
